/*
 * Reporting contract for the share flow with four entry points: a share stage and event tied to
 * channel info and content, a typed named event, a typed error with extra info, and a ShareResult.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareErrorType;
import com.bytedance.ug.sdk.share.api.model.ShareEvent;
import com.bytedance.ug.sdk.share.api.model.ShareEventType;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.model.ShareStage;
import com.bytedance.ug.sdk.share.impl.channel.ShareChannelInfo;

/**
 * 分享事件上报接口
 */
public interface ShareEventReporter {
    void reportShare(ShareStage stage, ShareEvent event, ShareChannelInfo channelInfo, ShareContent content);
    void reportEvent(ShareEventType eventType, String event, ShareContent content);
    void reportError(ShareErrorType errorType, ShareContent content, String info);
    void reportResult(ShareResult result);
}
