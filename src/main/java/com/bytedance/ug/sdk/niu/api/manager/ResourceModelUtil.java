/*
 * Creates one instance lazily with double-checked locking over a private preferences file. The
 * Context from the first call is reduced to its application context, and later calls ignore
 * theirs.
 */
package com.bytedance.ug.sdk.niu.api.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last period and whether the activity resources are in use, so they survive a restart.
 */
public class ResourceModelUtil {
    private static volatile ResourceModelUtil instance;
    private final SharedPreferences preferences;

    private ResourceModelUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("niu_resource_model", Context.MODE_PRIVATE);
    }

    public static ResourceModelUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceModelUtil.class) {
                if (instance == null) {
                    instance = new ResourceModelUtil(context);
                }
            }
        }
        return instance;
    }

    public void setEnable(boolean enable) {
        // apply writes to disk in the background, so the call returns without waiting.
        preferences.edit().putBoolean("enable", enable).apply();
    }

    public void setCachePeriod(int period) {
        // Stores the period as a plain int under cache_period.
        preferences.edit().putInt("cache_period", period).apply();
    }
}
