/*
 * Wraps one private SharedPreferences file, niu_sdk_config.prefs, opened through the application
 * held by NiuSDKConfigManager, with typed get and set calls for boolean, String and float values.
 * The single instance is built on the first getInstance call, so that application must be
 * available by then. Setters use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;

public class SharePrefHelper {
    private SharedPreferences prefs = null;
    private static final String DEFAULT_PREFS_FILE = "niu_sdk_config.prefs";

    private SharePrefHelper(String pfsFile) {
        prefs = NiuSDKConfigManager.getInstance().getApplication().getSharedPreferences(pfsFile, Context.MODE_PRIVATE);
    }

    /**
     * The JVM initialises this holder once, on first use, even with concurrent callers, so no
     * explicit locking is needed.
     */
    private static class SingleHolder {
        public static final SharePrefHelper sInstance = new SharePrefHelper(DEFAULT_PREFS_FILE);
    }

    public static SharePrefHelper getInstance() {
        return SingleHolder.sInstance;
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }
}
