/*
 * Forwards report, unchanged, to NiuAppLog.onEvent.
 */
package com.bytedance.ug.sdk.niu.base.log;

import org.json.JSONObject;

public class NiuEventLogger {

    public static void report(String event, JSONObject params) {
        NiuAppLog.onEvent(event, params);
    }
}
