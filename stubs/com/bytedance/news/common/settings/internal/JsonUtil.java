// Stands in for the settings framework's JSON helper: booleans may arrive as true/false or as 1/0.
package com.bytedance.news.common.settings.internal;

import org.json.JSONObject;

public class JsonUtil {

    public static boolean optBoolean(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue() > 0;
        }
        return json.optBoolean(key);
    }
}
