/*
 * Hands the host app-log events with their JSON parameters, and MonitorEvent records.
 */
package com.bytedance.ug.sdk.niu.api.config;

import com.bytedance.ug.sdk.niu.api.model.MonitorEvent;

import org.json.JSONObject;

public interface INiuSDKEventConfig {
    void onAppLogEvent(String event, JSONObject param);

    void onMonitorEvent(MonitorEvent event);
}
