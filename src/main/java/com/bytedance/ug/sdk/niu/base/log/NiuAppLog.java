package com.bytedance.ug.sdk.niu.base.log;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;

import org.json.JSONObject;

/**
 * Sends an analytics event to the host through its INiuSDKEventConfig.
 */
public class NiuAppLog {

    public static void onEvent(String event, JSONObject params) {
        NiuLogger.d("NiuAppLog", "onEvent: " + event + ", params: " + params);
        NiuSDKConfigManager.getInstance().onAppLog(event, params);
    }
}
