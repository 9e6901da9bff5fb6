package com.bytedance.ug.sdk.share.api.ui;

/**
 * Shows the progress (0-100) of a media download.
 */
public interface DownloadProgress {
    void updateProgress(int progress);

    void show();

    void dismiss();
}
