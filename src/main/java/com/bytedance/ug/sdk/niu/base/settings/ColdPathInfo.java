package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the cooling config: requests to path are held off for coldTime ms.
 */
public class ColdPathInfo {

    @SerializedName("path")
    public String path;

    @SerializedName("cold_time")
    public long coldTime;
}
