/*
 * Follows an INiuSDKShareConfig.onDownloadFile download from start through progress to its end.
 */
package com.bytedance.ug.sdk.niu.api.callback;

public interface IDownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onSuccessed();

    void onFailed(Throwable throwable);

    void onCanceled();
}
