/*
 * Declares the typed settings read from the niu_server store. NiuSettings$$Impl implements each
 * getter by reading one storage key, for example poll_interval for getSettingsRepeatInterval and
 * passport for getDeviceModel.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.google.gson.JsonObject;

/**
 * storageKey and settingsId match the literals in NiuSettings$$Impl: niu_server prefixes its
 * MetaInfo key, and niu_settings_2021 names the locally cached data it reloads.
 */
@Settings(storageKey = "niu_server", settingsId = "niu_settings_2021")
public interface NiuSettings extends ISettings {
    int getSettingsRepeatInterval();

    int getVersion();

    TimeTableSetting getTimeTableSetting();

    boolean isNiuDowngrade();

    DeviceModel getDeviceModel();

    RainModel getRainModel();

    ShareSetting getShareSetting();

    TaskModel getTaskModel();

    SponsorModel getSponsorModel();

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

    CoolingConfig getCoolingConfig();

    JsonObject getPrefetchWindowModel();

    PopupModel getPopupModel();

    JsonObject getExtra();

    DownloadSettings getDownloadSettings();
}
