// Stand-in for the IES downloader: the answer to a cancel.
package com.ss.android.ugc.iesdownload.interfaces;

import com.ss.android.ugc.iesdownload.IesDownloadError;

public interface IesDownloadCancelListener {
    void onCancel();

    void onError(IesDownloadError error);
}
