package com.bytedance.ug.sdk.niu.base.report;

import com.bytedance.ug.sdk.niu.base.log.NiuAppLog;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports why a schema the SDK was asked to open went another way.
 */
public class NiuReportTracker {

    public static void report(String reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
        } catch (JSONException e) {
            NiuLogger.w("NiuReportTracker", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_open_schema_intercept", params);
    }
}
