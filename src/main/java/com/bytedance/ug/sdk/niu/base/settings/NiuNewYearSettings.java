/*
 * Declares the settings contract that NiuNewYearSettings$$Impl fulfils: each method returns one
 * value of the settings bundle, either a primitive with a fixed default or a parsed object that is
 * null when its key is absent.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.google.gson.JsonObject;

/**
 * storageKey niu_new_year_server begins the meta-info key the implementation builds, and
 * settingsId names the local settings data it loads.
 */
@Settings(storageKey = "niu_new_year_server", settingsId = "niu_new_year_settings_2021")
public interface NiuNewYearSettings extends ISettings {

    boolean useNiuSwitch();

    int getSettingsRepeatInterval();

    int getVersion();

    TimeTableSetting getTimeTableSetting();

    boolean isNiuDowngrade();

    DeviceModel getDeviceModel();

    RainModel getRainModel();

    ShareSetting getShareSetting();

    TaskModel getTaskModel();

    FeSettings getFeSettings();

    CommonSettings getCommonSettings();

    JsonObject getCoverModel();

    JsonObject getGeckosModel();

    JsonObject getPerfSwitchModel();

    JsonObject getAliveSwitchModel();

    JsonObject getSecondaryPerfSwitchModel();

    JsonObject getSecondaryAliveSwitchModel();

    JsonObject getFeNiuDisasterConfig();

    JsonObject getFeOriginDisasterConfig();

    NiuMonitorModel getMonitorSettings();
}
