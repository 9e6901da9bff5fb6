/*
 * Read-only accessors that get NiuSettings from the manager named niu_settings_2021 on each call
 * and return one field of it. The class has no setters. Loose sections come back as Gson
 * JsonObject trees for callers to read, while the other sections are typed models such as
 * PopupModel, RainModel and TaskModel.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.google.gson.JsonObject;

/**
 * Static way in to NiuSettings, the settings the server delivered last.
 */
public class NiuServerStorage {

    private static NiuSettings settings() {
        // Uses the same manager name as NiuLocalStorage and is obtained anew per call rather than
        // kept in a field, so each read goes through the manager.
        return IndividualManager.obtainManager("niu_settings_2021").obtain(NiuSettings.class);
    }

    public static CommonSettings getCommonSettings() {
        return settings().getCommonSettings();
    }

    public static CoolingConfig getCoolingConfig() {
        return settings().getCoolingConfig();
    }

    public static DeviceModel getDeviceModel() {
        return settings().getDeviceModel();
    }

    public static DownloadSettings getDownloadSettings() {
        return settings().getDownloadSettings();
    }

    public static JsonObject getExtra() {
        return settings().getExtra();
    }

    public static JsonObject getFeNiuDisasterConfig() {
        return settings().getFeNiuDisasterConfig();
    }

    public static NiuMonitorModel getMonitorSettings() {
        return settings().getMonitorSettings();
    }

    public static JsonObject getPerfSwitchModel() {
        return settings().getPerfSwitchModel();
    }

    public static PopupModel getPopupModel() {
        return settings().getPopupModel();
    }

    public static RainModel getRainModel() {
        return settings().getRainModel();
    }

    public static int getSettingsRepeatInterval() {
        return settings().getSettingsRepeatInterval();
    }

    public static ShareSetting getShareSetting() {
        return settings().getShareSetting();
    }

    public static TaskModel getTaskModel() {
        return settings().getTaskModel();
    }

    public static TimeTableSetting getTimeTableSetting() {
        return settings().getTimeTableSetting();
    }

    public static int getVersion() {
        return settings().getVersion();
    }

    public static JsonObject getGeckoModel() {
        return settings().getGeckosModel();
    }
}
