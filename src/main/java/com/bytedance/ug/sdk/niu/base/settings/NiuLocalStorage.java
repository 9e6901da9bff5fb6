/*
 * Every accessor gets the NiuLocalSettings instance from the settings manager named
 * niu_settings_2021 and delegates one get or set, so the class holds no state of its own. Beyond
 * the plain pairs, it parses the stored lantern JSON with Gson. It also keeps two lists of shown
 * ids as comma-separated strings, which containsId checks and addId extends.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Static way in to NiuLocalSettings, the values the SDK keeps across runs.
 */
public class NiuLocalStorage {

    private static final String TAG = "NiuLocalStorage";

    /**
     * Obtained anew on every call. NiuServerStorage uses the same manager name, so local and
     * server values sit under one key.
     */
    private static NiuLocalSettings settings() {
        return IndividualManager.obtainManager("niu_settings_2021").obtain(NiuLocalSettings.class);
    }

    public static String getBdnEnv() {
        return settings().getBdnEnv();
    }

    public static void setBdnEnv(String value) {
        settings().setBdnEnv(value);
    }

    /**
     * The bind dialog count and its finished flag are separate settings, and setting one does not
     * change the other.
     */
    public static int getBindDialogCount() {
        return settings().getBindDialogCount();
    }

    public static void setBindDialogCount(int value) {
        settings().setBindDialogCount(value);
    }

    public static String getDeviceErrorBean() {
        return settings().getDeviceErrorBean();
    }

    public static void setDeviceErrorBean(String value) {
        settings().setDeviceErrorBean(value);
    }

    public static int getDeviceErrorCode() {
        return settings().getDeviceErrorCode();
    }

    public static void setDeviceErrorCode(int value) {
        settings().setDeviceErrorCode(value);
    }

    public static int getFinishAlertRainId() {
        return settings().getFinishAlertRainId();
    }

    public static void setFinishAlertRainId(int value) {
        settings().setFinishAlertRainId(value);
    }

    public static String getFinishRainId() {
        return settings().getFinishRainId();
    }

    public static void setFinishRainId(String value) {
        settings().setFinishRainId(value);
    }

    public static boolean getIsBindDialogCountFinish() {
        return settings().getIsBindDialogCountFinish();
    }

    public static void setIsBindDialogCountFinish(boolean value) {
        settings().setIsBindDialogCountFinish(value);
    }

    public static boolean getIsLogin() {
        return settings().getIsLogin();
    }

    public static void setIsLogin(boolean value) {
        settings().setIsLogin(value);
    }

    public static String getLastUserId() {
        return settings().getLastUserId();
    }

    public static void setLastUserId(String value) {
        settings().setLastUserId(value);
    }

    public static boolean getNeedUploadApps() {
        return settings().getNeedUploadApps();
    }

    public static void setNeedUploadApps(boolean value) {
        settings().setNeedUploadApps(value);
    }

    public static String getNiuActHash() {
        return settings().getNiuActHash();
    }

    public static void setNiuActHash(String value) {
        settings().setNiuActHash(value);
    }

    public static String getNiuBase() {
        return settings().getNiuBase();
    }

    public static void setNiuBase(String value) {
        settings().setNiuBase(value);
    }

    public static long getNiuColdTime() {
        return settings().getNiuColdTime();
    }

    public static void setNiuColdTime(long value) {
        settings().setNiuColdTime(value);
    }

    public static String getNiuData() {
        return settings().getNiuData();
    }

    public static void setNiuData(String value) {
        settings().setNiuData(value);
    }

    public static String getNiuLastPopupMsg() {
        return settings().getNiuLastPopupMsg();
    }

    public static void setNiuLastPopupMsg(String value) {
        settings().setNiuLastPopupMsg(value);
    }

    public static String getNiuPopupModel() {
        return settings().getNiuPopupModel();
    }

    public static void setNiuPopupModel(String value) {
        settings().setNiuPopupModel(value);
    }

    public static int getNiuRateLimit() {
        return settings().getNiuRateLimit();
    }

    public static void setNiuRateLimit(int value) {
        settings().setNiuRateLimit(value);
    }

    public static String getRouteDomain() {
        return settings().getRouteDomain();
    }

    public static void setRouteDomain(String value) {
        settings().setRouteDomain(value);
    }

    public static long getRouteId() {
        return settings().getRouteId();
    }

    public static void setRouteId(long value) {
        settings().setRouteId(value);
    }

    public static boolean getTaskTabVisible() {
        return settings().getTaskTabVisible();
    }

    public static void setTaskTabVisible(boolean value) {
        settings().setTaskTabVisible(value);
    }

    /**
     * The card and gold timers each keep their own duration and interval. The gold timer also
     * keeps a date string and a source aid.
     */
    public static long getTaskTimerCardDuration() {
        return settings().getTaskTimerCardDuration();
    }

    public static void setTaskTimerCardDuration(long value) {
        settings().setTaskTimerCardDuration(value);
    }

    public static int getTaskTimerCardInterval() {
        return settings().getTaskTimerCardInterval();
    }

    public static void setTaskTimerCardInterval(int value) {
        settings().setTaskTimerCardInterval(value);
    }

    public static String getTaskTimerGoldDate() {
        return settings().getTaskTimerGoldDate();
    }

    public static void setTaskTimerGoldDate(String value) {
        settings().setTaskTimerGoldDate(value);
    }

    public static long getTaskTimerGoldDuration() {
        return settings().getTaskTimerGoldDuration();
    }

    public static void setTaskTimerGoldDuration(long value) {
        settings().setTaskTimerGoldDuration(value);
    }

    public static int getTaskTimerGoldFromAid() {
        return settings().getTaskTimerGoldFromAid();
    }

    public static void setTaskTimerGoldFromAid(int value) {
        settings().setTaskTimerGoldFromAid(value);
    }

    public static int getTaskTimerGoldInterval() {
        return settings().getTaskTimerGoldInterval();
    }

    public static void setTaskTimerGoldInterval(int value) {
        settings().setTaskTimerGoldInterval(value);
    }

    public static long getTimeInterval() {
        return settings().getTimeInterval();
    }

    public static void setTimeInterval(long value) {
        settings().setTimeInterval(value);
    }

    public static long getLastServerTime() {
        return settings().getLastServerTime();
    }

    public static void setLastServerTime(long value) {
        settings().setLastServerTime(value);
    }

    /**
     * The lanterns the last global ping delivered, or null when there are none or they don't parse.
     */
    public static LanternModel getLanternModel() {
        String json = settings().getGlobalPingLantern();
        // Null or empty text returns null before Gson runs; Gson itself gives null for the JSON
        // literal null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is built on each call; malformed JSON throws JsonSyntaxException, which
            // is caught below and logged at ERROR.
            return new Gson().fromJson(json, LanternModel.class);
        } catch (Throwable throwable) {
            NiuLogger.e(TAG, "parse lantern model failed", throwable);
            return null;
        }
    }

    /**
     * This check takes an int id while the add takes a long. Both compare as decimal strings, so 7
     * stored by either one matches 7 from the other.
     */
    public static boolean isLanternNotificationShown(int lanternId) {
        return containsId(settings().getLanternNotificationShownIds(), lanternId);
    }

    /**
     * An id that is already stored leaves the string unchanged, through addId.
     */
    public static void addShownLanternNotification(long lanternId) {
        NiuLocalSettings settings = settings();
        settings.setLanternNotificationShownIds(addId(settings.getLanternNotificationShownIds(), lanternId));
    }

    /**
     * Rain in-app notifications, kept by rain id.
     */
    public static boolean isInAppNotificationShown(long notificationId) {
        // Uses the same comma-list format as the lantern ids but a separate setting, so the two
        // kinds of ids never mix.
        return containsId(settings().getInAppNotificationRain(), notificationId);
    }

    /**
     * Adds to the rain notification list, the same one isInAppNotificationShown reads.
     */
    public static void addShownLocalStorage(long notificationId) {
        NiuLocalSettings settings = settings();
        settings.setInAppNotificationRain(addId(settings.getInAppNotificationRain(), notificationId));
    }

    /**
     * Matches whole entries, not substrings: in "12,34" the id 3 is absent while 34 is found. An
     * entry with a space, such as " 34", would not match.
     */
    private static boolean containsId(String ids, long id) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        // split drops trailing empty strings, and the fixed-size list from Arrays.asList is used
        // only for contains.
        List<String> list = Arrays.asList(ids.split(","));
        return list.contains(String.valueOf(id));
    }

    /**
     * Examples: null or "" with 5 gives "5"; "5" with 9 gives "5,9"; "5,9" with 9 returns "5,9"
     * unchanged.
     */
    private static String addId(String ids, long id) {
        if (containsId(ids, id)) {
            return ids;
        }
        // A comma is added only between ids, so a string built here never starts or ends with one.
        return TextUtils.isEmpty(ids) ? String.valueOf(id) : ids + "," + id;
    }
}
