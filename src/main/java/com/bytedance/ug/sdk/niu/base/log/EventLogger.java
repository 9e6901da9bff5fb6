/*
 * monitorEvent packs its six arguments into a new MonitorEvent and passes it to
 * NiuSDKConfigManager. logEvent is an alias that forwards the same arguments, unchanged, to
 * monitorEvent.
 */
package com.bytedance.ug.sdk.niu.base.log;

import com.bytedance.ug.sdk.niu.api.model.MonitorEvent;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;

import org.json.JSONObject;

/**
 * Sends monitor events to the host through its INiuSDKEventConfig.
 */
public class EventLogger {

    public static void monitorEvent(String serviceName, int status, JSONObject duration, JSONObject category,
                                    JSONObject metric, JSONObject logExtra) {
        NiuSDKConfigManager.getInstance().onMonitorEvent(
                new MonitorEvent(serviceName, status, duration, category, metric, logExtra));
    }

    public static void logEvent(String serviceName, int status, JSONObject duration, JSONObject category,
                                JSONObject metric, JSONObject logExtra) {
        monitorEvent(serviceName, status, duration, category, metric, logExtra);
    }
}
