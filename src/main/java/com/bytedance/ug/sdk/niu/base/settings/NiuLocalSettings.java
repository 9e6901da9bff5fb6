/*
 * Declares the values kept on the device as getter/setter pairs, one pair per key. Each pair uses
 * one type: long, int, float, boolean or String. The annotation gives the group a storage key and
 * a settings id, and the implementation maps each pair to a fixed key in a Storage. Values are
 * read and written one at a time, and no method updates several values together.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.Settings;

/**
 * storageKey "niu_local" and settingsId "niu_settings_2021" are fixed strings; changing either one
 * changes the identity the settings library sees for this group.
 */
@Settings(storageKey = "niu_local", settingsId = "niu_settings_2021")
public interface NiuLocalSettings extends ILocalSettings {

    long getTimeInterval();

    void setTimeInterval(long value);

    long getLastServerTime();

    void setLastServerTime(long value);

    String getNiuBase();

    void setNiuBase(String value);

    String getNiuData();

    void setNiuData(String value);

    //表单路由ID
    long getRouteId();

    /**
     * Stored under "key_form_route_id" as a long; reads 0L until set.
     */
    void setRouteId(long value);

    String getRouteDomain();

    void setRouteDomain(String value);

    String getNiuActHash();

    void setNiuActHash(String value);
    //是否登录
    boolean getIsLogin();
    void setIsLogin(boolean value);

    String getBdnEnv();

    /**
     * Stored under "key_bdn_evn"; reads "" until set.
     */
    void setBdnEnv(String value);

    long getLastUpdateSettingsTimeStamp();

    void setLastUpdateSettingsTimeStamp(long value);

    String getFinishRainId();

    void setFinishRainId(String value);

    /**
     * Reads -1, not 0, when never set.
     */
    int getFinishAlertRainId();

    void setFinishAlertRainId(int value);

    float getDeviceScore();

    void setDeviceScore(float value);

    int getDeviceErrorCode();

    void setDeviceErrorCode(int value);

    /**
     * Stored under "key_device_error_tips".
     */
    String getDeviceErrorBean();

    void setDeviceErrorBean(String value);

    int getBindDialogCount();

    void setBindDialogCount(int value);

    boolean getIsBindDialogCountFinish();

    void setIsBindDialogCountFinish(boolean value);

    String getLastUserId();

    void setLastUserId(String value);

    long getTaskTimerCardDuration();

    void setTaskTimerCardDuration(long value);

    int getTaskTimerCardInterval();

    void setTaskTimerCardInterval(int value);

    long getTaskTimerGoldDuration();

    void setTaskTimerGoldDuration(long value);

    int getTaskTimerGoldInterval();

    void setTaskTimerGoldInterval(int value);

    int getTaskTimerGoldFromAid();

    void setTaskTimerGoldFromAid(int value);

    String getTaskTimerGoldDate();

    void setTaskTimerGoldDate(String value);

    /**
     * Reads true when never set, unlike the other boolean values, which read false.
     */
    boolean getNeedUploadApps();

    void setNeedUploadApps(boolean value);

    int getCopyLottieSDKCode();

    void setCopyLottieSDKCode(int value);

    int getNiuRateLimit();

    void setNiuRateLimit(int value);

    boolean getTaskTabVisible();

    void setTaskTabVisible(boolean value);

    long getNiuColdTime();

    void setNiuColdTime(long value);

    String getNiuPopupModel();

    void setNiuPopupModel(String value);

    String getNiuLastPopupMsg();

    void setNiuLastPopupMsg(String value);

    String getInAppNotificationRain();

    void setInAppNotificationRain(String value);

    String getGlobalPingRain();

    void setGlobalPingRain(String value);

    String getGlobalPingTimeTable();

    void setGlobalPingTimeTable(String value);

    String getGlobalPingLantern();

    void setGlobalPingLantern(String value);

    String getGlobalPingPopup();

    void setGlobalPingPopup(String value);

    int getGlobalPingResVersion();

    void setGlobalPingResVersion(int value);

    String getLanternNotificationShownIds();

    /**
     * Stored under "niu_lantern_notify_rain"; reads "" until set.
     */
    void setLanternNotificationShownIds(String value);
}
