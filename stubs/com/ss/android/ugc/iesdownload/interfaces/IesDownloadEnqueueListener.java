// Stand-in for the IES downloader: progress of one download.
package com.ss.android.ugc.iesdownload.interfaces;

import com.ss.android.ugc.iesdownload.IesDownloadError;

public interface IesDownloadEnqueueListener {
    void onDownloadStart(int id);

    void onDownloadProgress(int progress, long cacheSize, long totalSize);

    void onDownloadRestart();

    void onDownloadPause();

    void onDownloadSuccess(String file);

    void onCancel();

    void onError(IesDownloadError error);
}
