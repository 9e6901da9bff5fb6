package com.bytedance.ug.sdk.niu.impl.settings;

import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.task.OpenCardAwardManager;

/**
 * Hands each settings update the SDK receives to the parts that plan from the settings.
 */
public class NiuSettingsListener implements SettingsUpdateListener {
    @Override
    public void onSettingsUpdate(SettingsData settingsData) {
        NiuLogger.i("NiuSettingsListener", "onSettingsUpdate");
        OpenCardAwardManager.getInstance().onSettingsUpdate();
    }
}
