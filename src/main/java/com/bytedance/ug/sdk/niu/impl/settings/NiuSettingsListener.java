package com.bytedance.ug.sdk.niu.impl.settings;

import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.luckycat.config.LuckyCatGeckoManager;
import com.bytedance.ug.sdk.niu.impl.rain.NiuRainPeriodManager;
import com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialogManager;
import com.bytedance.ug.sdk.niu.impl.task.OpenCardAwardManager;

/**
 * Hands each settings delivery to the parts that plan from the settings: the activity period,
 * the open-card timer, the Gecko resources and the settings pop-up.
 */
public class NiuSettingsListener implements SettingsUpdateListener {

    @Override
    public void onSettingsUpdate(SettingsData settingsData) {
        NiuLogger.i("NiuSettingsListener", "onSettingsUpdate");
        NiuRainPeriodManager.getInstance().onSettingsUpdated(settingsData);
        OpenCardAwardManager.getInstance().onSettingsUpdate();
        LuckyCatGeckoManager.INSTANCE.onSettingsUpdate();
        NiuFlexibleDialogManager.checkShowFlexibleDialog();
    }
}
