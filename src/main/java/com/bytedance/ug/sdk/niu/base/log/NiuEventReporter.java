/*
 * Three aliases, onEvent, report and reportEvent, each of which passes the event name and params
 * unchanged to NiuAppLog.onEvent.
 */
package com.bytedance.ug.sdk.niu.base.log;

import org.json.JSONObject;

public class NiuEventReporter {

    public static void onEvent(String event, JSONObject params) {
        NiuAppLog.onEvent(event, params);
    }

    public static void report(String event, JSONObject params) {
        NiuAppLog.onEvent(event, params);
    }

    public static void reportEvent(String event, JSONObject params) {
        NiuAppLog.onEvent(event, params);
    }
}
