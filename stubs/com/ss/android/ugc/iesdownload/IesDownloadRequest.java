// Stand-in for the IES downloader: what to fetch and where to put it.
package com.ss.android.ugc.iesdownload;

/**
 * build() copies the builder's URL and file path, even null, into a fixed request.
 */
public class IesDownloadRequest {
    private final String url;
    private final String filePath;

    private IesDownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public static class Builder {
        private String url;
        private String filePath;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public IesDownloadRequest build() {
            return new IesDownloadRequest(url, filePath);
        }
    }
}
