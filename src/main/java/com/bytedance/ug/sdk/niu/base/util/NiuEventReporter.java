/*
 * Passes an event name and its params straight to NiuAppLog.onEvent.
 */
package com.bytedance.ug.sdk.niu.base.util;

import com.bytedance.ug.sdk.niu.base.log.NiuAppLog;

import org.json.JSONObject;

public class NiuEventReporter {

    public static void onEvent(String event, JSONObject params) {
        NiuAppLog.onEvent(event, params);
    }
}
