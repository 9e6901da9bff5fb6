// Stands in for the settings framework's settings payload: the app settings JSON and the token of this delivery.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {

    private final JSONObject appSettings;

    private final JSONObject userSettings;

    private String token;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public JSONObject getUserSettings() {
        return userSettings;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
