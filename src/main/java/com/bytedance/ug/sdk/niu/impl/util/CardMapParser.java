package com.bytedance.ug.sdk.niu.impl.util;

import com.bytedance.ies.xbridge.XReadableMap;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between the maps of the pages and JSON.
 */
public class CardMapParser {

    /**
     * The values of a JSON object as text, by key; empty for null.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static JSONObject toJSONObject(XReadableMap map) {
        return map == null ? null : new JSONObject(map.toHashMap());
    }
}
