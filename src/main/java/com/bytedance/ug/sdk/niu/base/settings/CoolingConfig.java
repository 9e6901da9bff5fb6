/*
 * Gson model for a cooling switch and its list of ColdPathInfo entries, with each field reachable
 * both directly and through accessors.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CoolingConfig {

    @SerializedName("enable_cooling")
    public boolean enableCooling;

    @SerializedName("cooling_path_list")
    public List<ColdPathInfo> coldPathInfoList;

    /**
     * Gson calls this no-arg constructor, so JSON without cooling_path_list still gives an empty
     * list and cooling off.
     */
    public CoolingConfig() {
        coldPathInfoList = new ArrayList<>();
        enableCooling = false;
    }

    public List<ColdPathInfo> getColdPathInfoList() {
        return coldPathInfoList;
    }

    public void setColdPathInfoList(List<ColdPathInfo> coldPathInfoList) {
        this.coldPathInfoList = coldPathInfoList;
    }

    public boolean isEnableCooling() {
        return enableCooling;
    }

    public void setEnableCooling(boolean enableCooling) {
        this.enableCooling = enableCooling;
    }
}
