// Stands in for the settings framework's result of one settings request.
package com.bytedance.news.common.settings.api;

public class Response {

    public boolean success;

    public SettingsData settingsData;
}
