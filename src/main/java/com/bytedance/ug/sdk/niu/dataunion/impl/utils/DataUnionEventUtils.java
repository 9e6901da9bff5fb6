/*
 * Sends the niu_data_union_token event through the config's dispatcher, with the source, the
 * strategy and whether a value was found. With no dispatcher nothing is sent.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionDispatcher;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports where a union token was found.
 */
public class DataUnionEventUtils {
    public static void reportEvent(String value, String source, DataUnionStrategy strategy) {
        DataUnionDispatcher depend = DataUnionConfigManager.getInstance().getDepend();
        if (depend == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("source", source);
            // The enum name in lower case, e.g. UNION_CLIPBOARD becomes union_clipboard; a null
            // strategy gives an empty string.
            params.put("strategy", strategy == null ? "" : strategy.name().toLowerCase());
            // Only presence is sent, 1 for a non-empty value and 0 for null or empty, never the
            // token itself.
            params.put("has_value", TextUtils.isEmpty(value) ? 0 : 1);
        } catch (JSONException e) {
            DataUnionLogger.logError("DataUnionEventUtils", e.getMessage());
        }
        // Sent even if a put failed, carrying the fields added so far.
        depend.reportEvent("niu_data_union_token", params);
    }
}
