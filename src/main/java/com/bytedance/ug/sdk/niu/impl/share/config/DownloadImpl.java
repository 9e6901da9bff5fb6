/*
 * Bridges the share framework's download requests onto the SDK config manager's file download,
 * relaying each download event back to the framework's progress callback. shareWithCallback starts
 * a download and adapts its callbacks, while share cancels the download identified by url, type
 * code and title. A download is therefore stopped only when share receives the same three values
 * that started it.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import com.bytedance.ug.sdk.niu.api.callback.IDownloadCallback;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.share.callback.ShareProgressCallback;
import com.bytedance.ug.sdk.share.api.ShareRequester;
import com.bytedance.ug.sdk.share.api.model.ShareContent;

public class DownloadImpl implements ShareRequester {
    @Override
    public void shareWithCallback(ShareContent shareContent, String url, String typeCode, String title, ShareProgressCallback callback) {
        // The anonymous adapter forwards each of the five events one to one, and every forward is
        // null-guarded. A null callback still starts the download but hears nothing back.
        NiuSDKConfigManager.getInstance().downloadFile(url, typeCode, title, new IDownloadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onSuccessed() {
                // The manager's onSuccessed spelling maps to the framework's onSuccess.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onCanceled() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void share(ShareContent shareContent, String url, String typeCode, String title) {
        NiuSDKConfigManager.getInstance().cancelDownload(url, typeCode, title);
    }
}
