/*
 * Gson model of one auto_download entry: url, title, file name, icon url and extra, read from the
 * JSON keys in the annotations. Any key missing from the JSON leaves its field null.
 */
package com.bytedance.ug.sdk.niu.impl.auto;

import com.google.gson.annotations.SerializedName;

/**
 * Direct download of an app package, as the market config describes it.
 */
public class AutoDownloadInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("extra")
    private String extra;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getExtra() {
        return extra;
    }
}
