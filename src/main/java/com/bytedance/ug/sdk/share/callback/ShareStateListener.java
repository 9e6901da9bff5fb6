/*
 * Two hooks, each given the ShareContent being shared, for when a share starts and when it ends.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * 用于监听分享事件的开始与结束
 */
public interface ShareStateListener {
    void onShareStart(ShareContent shareContent);               // 开始分享
    void onShareEnd(ShareContent shareContent);
}
