/*
 * Declares typed get/set pairs for locally kept values, which NiuLocalNewYearSettings$$Impl in
 * this package implements against a Storage with one fixed key per pair.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.Settings;

/**
 * Impl's code never refers to settingsId or storageKey. Its own keys are literals inside each
 * method, separate from these two strings.
 */
@Settings(
        settingsId = "niu_new_year_settings_2021",
        storageKey = "niu_new_year_local"
)
public interface NiuLocalNewYearSettings extends ILocalSettings {
    /**
     * Each getter's return type matches its setter's parameter type, and Impl stores each pair
     * with the typed put and get of that same type.
     */
    long getTimeInterval();

    void setTimeInterval(long timeInterval);

    long getLastServerTime();

    void setLastServerTime(long lastServerTime);

    String getNiuBase();

    void setNiuBase(String niuBase);

    String getNiuData();

    void setNiuData(String niuData);

    long getRouteId();

    void setRouteId(long routeId);

    String getRouteDomain();

    void setRouteDomain(String routeDomain);

    String getNiuActHash();

    void setNiuActHash(String niuActHash);

    boolean getIsLogin();

    void setIsLogin(boolean isLogin);

    String getBdnEnv();

    void setBdnEnv(String bdnEnv);

    long getLastUpdateSettingsTimeStamp();

    void setLastUpdateSettingsTimeStamp(long lastUpdateSettingsTimeStamp);

    String getFinishRainId();

    void setFinishRainId(String finishRainId);

    /**
     * When nothing is stored, Impl returns -1 for this and for getFinishOrderRainId, while its
     * other int getters fall back to 0.
     */
    int getFinishAlertRainId();

    void setFinishAlertRainId(int finishAlertRainId);

    int getFinishOrderRainId();

    void setFinishOrderRainId(int finishOrderRainId);

    int getDeviceErrorCode();

    void setDeviceErrorCode(int deviceErrorCode);

    String getDeviceErrorBean();

    void setDeviceErrorBean(String deviceErrorBean);

    int getBindDialogCount();

    void setBindDialogCount(int bindDialogCount);

    boolean getIsBindDialogCountFinish();

    void setIsBindDialogCountFinish(boolean isBindDialogCountFinish);

    String getLastUserId();

    void setLastUserId(String lastUserId);

    long getTaskTimerCardDuration();

    void setTaskTimerCardDuration(long taskTimerCardDuration);

    int getTaskTimerCardInterval();

    void setTaskTimerCardInterval(int taskTimerCardInterval);

    long getTaskTimerGoldDuration();

    void setTaskTimerGoldDuration(long taskTimerGoldDuration);

    int getTaskTimerGoldInterval();

    void setTaskTimerGoldInterval(int taskTimerGoldInterval);

    int getTaskTimerGoldFromAid();

    void setTaskTimerGoldFromAid(int taskTimerGoldFromAid);

    String getTaskTimerGoldDate();

    void setTaskTimerGoldDate(String taskTimerGoldDate);

    /**
     * This is the only getter whose unset default in Impl is true.
     */
    boolean getNeedUploadApps();

    void setNeedUploadApps(boolean needUploadApps);

    /**
     * Adding a value here needs a matching getter and setter in Impl with a new key, because Impl
     * implements this whole interface.
     */
    int getCopyLottieSDKCode();

    void setCopyLottieSDKCode(int copyLottieSDKCode);
}
