// Stands in for the settings framework's listener of new settings deliveries.
package com.bytedance.news.common.settings;

import com.bytedance.news.common.settings.api.SettingsData;

public interface SettingsUpdateListener {

    void onSettingsUpdate(SettingsData settingsData);
}
