/*
 * Keeps the union token under key union_value in the private preferences file niu_data_union. The
 * first context passed creates the single instance and later contexts are ignored. The application
 * context is kept, so no activity is held.
 */
package com.bytedance.ug.sdk.niu.dataunion.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The union token kept in this app's own preferences.
 */
public class DataUnionSettings {
    private static volatile DataUnionSettings instance;

    private final SharedPreferences sp;

    private DataUnionSettings(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("niu_data_union", Context.MODE_PRIVATE);
    }

    public static DataUnionSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (DataUnionSettings.class) {
                if (instance == null) {
                    instance = new DataUnionSettings(context);
                }
            }
        }
        return instance;
    }

    public String getUnionValue() {
        // Null when no token was ever stored.
        return sp.getString("union_value", null);
    }

    public void setUnionValue(String value) {
        // apply updates the in-memory value at once and writes to disk in the background; a null
        // value removes the key.
        sp.edit().putString("union_value", value).apply();
    }
}
