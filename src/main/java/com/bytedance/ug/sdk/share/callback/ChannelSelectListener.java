package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * 用于监听面板上分享渠道的选择事件
 */
public interface ChannelSelectListener {
    /**
     * 分享渠道被选中的回调
     */
    void onChannelSelected(ShareContent content);
}
