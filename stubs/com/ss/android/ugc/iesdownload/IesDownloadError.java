// Stand-in for the IES downloader: why a download failed.
package com.ss.android.ugc.iesdownload;

public class IesDownloadError {
    private final String message;

    public IesDownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IesDownloadError{" + message + '}';
    }
}
