package com.bytedance.ug.sdk.niu.base.config;

/**
 * The app's id and device id come from the host config NiuSDKConfigManager holds.
 */
public class AppConfig {

    public static NiuSDKConfigManager getInstance() {
        return NiuSDKConfigManager.getInstance();
    }
}
