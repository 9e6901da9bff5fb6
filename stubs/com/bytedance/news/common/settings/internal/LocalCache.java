// Stands in for the settings framework's local copy of the last settings delivery per settings id, in SharedPreferences.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

public class LocalCache {

    private final SharedPreferences prefs;

    private LocalCache(Context context) {
        prefs = context.getSharedPreferences("__settings_local_cache", Context.MODE_PRIVATE);
    }

    public static LocalCache getInstance(Context context) {
        return new LocalCache(context);
    }

    public SettingsData getLocalSettingsData(String settingsId) {
        String text = prefs.getString(settingsId, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            SettingsData data = new SettingsData(json.optJSONObject("app"), json.optJSONObject("user"));
            data.setToken(json.optString("token", null));
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public void saveLocalSettingsData(String settingsId, SettingsData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("app", data.getAppSettings());
            json.put("user", data.getUserSettings());
            json.put("token", data.getToken());
            prefs.edit().putString(settingsId, json.toString()).apply();
        } catch (Exception ignored) {
            // JSONObject.put only fails on NaN numbers, which org.json never parses
        }
    }
}
