package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server settings "downloader": which app markets may be used and whether the SDK's own
 * downloader page is preferred.
 */
public class DownloadSettings {

    @SerializedName("allow_list")
    private List<String> allowList;

    @SerializedName("block_list")
    private List<String> blockList;

    @SerializedName("prefer_downloader")
    private boolean prefer_downloader;

    public List<String> getAllowList() {
        return allowList;
    }

    public List<String> getBlockList() {
        return blockList;
    }

    public boolean isPrefer_downloader() {
        return prefer_downloader;
    }
}
