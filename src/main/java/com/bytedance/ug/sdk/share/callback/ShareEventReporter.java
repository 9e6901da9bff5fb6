package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.base.model.ChannelEvent;
import com.bytedance.ug.sdk.share.base.model.ErrorEvent;
import com.bytedance.ug.sdk.share.base.model.ResultEvent;
import com.bytedance.ug.sdk.share.base.model.ShareChannelInfo;
import com.bytedance.ug.sdk.share.base.model.ShareContent;
import com.bytedance.ug.sdk.share.base.model.ShareEvent;
import com.bytedance.ug.sdk.share.impl.result.ShareResult;

/**
 * 分享事件上报接口
 */
public interface ShareEventReporter {
    /**
     * Each method takes its own event type: share, per-channel string event, error with extra
     * info, or a bare result.
     */
    void reportShare(ShareEvent event, ShareChannelInfo channelType, ShareResult result, ShareContent content);
    void reportEvent(ChannelEvent shareChannel, String event, ShareContent content);
    void reportError(ErrorEvent eventTag, ShareContent content, String info);
    void reportResult(ResultEvent result);
}
