package com.bytedance.ug.sdk.share.callback;

/**
 * 用于监听分享过程状态变化，如开始、成功、失败、取消等
 */
public interface ShareProgressCallback {
    void onStart();             // 分享开始
    void onFailure(Throwable e);// 分享失败
    void onProgress(int progress); // 分享进度
    void onSuccess();           // 分享成功
    void onCancel();            // 分享取消
}
