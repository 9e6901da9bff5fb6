/*
 * Turns a string array into a JSON array, keeping the order and dropping null entries.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import org.json.JSONArray;

public class DataTransferUtils {
    /**
     * Null entries are left out.
     */
    public static JSONArray channelListToJsonArray(String[] channels) {
        JSONArray array = new JSONArray();
        // The array itself must not be null, because iterating a null array throws.
        for (String channel : channels) {
            if (channel != null) {
                array.put(channel);
            }
        }
        return array;
    }
}
