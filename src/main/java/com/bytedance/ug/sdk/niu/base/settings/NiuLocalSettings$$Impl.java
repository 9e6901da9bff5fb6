/*
 * Persists a set of named values (ids, timestamps, counters, flags, JSON-like strings) in a
 * Storage passed to the constructor. Each getter/setter pair maps to one fixed key string. Each
 * getter first asks Storage whether the key is present and only then reads it. Otherwise it
 * returns a default coded in the getter itself: 0, 0L, 0.0F, false or "", except that the
 * finish-alert-rain id defaults to -1 and need-upload-apps defaults to true. Each setter does one
 * typed put followed by apply. When the Storage reference is null, getters return their defaults
 * and setters silently drop the value.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

public class NiuLocalSettings$$Impl implements NiuLocalSettings {

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mCachedSettings =
        new ConcurrentHashMap<String, Object>();

    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clazz) {
            return null;
        }
    };

    /**
     * The only backing store the accessors touch; it is assigned once in the constructor and never
     * reassigned. Every accessor null-checks it, so an instance built with null keeps working but
     * remembers nothing.
     */
    private Storage mStorage;

    /**
     * Accepts the storage as given, including null; no keys are read or written here, so nothing
     * is loaded until the first getter runs.
     */
    public NiuLocalSettings$$Impl(Storage storage) {
        mStorage = storage;
    }

    @Override
    public long getTimeInterval() {
        // The contains check comes first so that an absent key yields the 0L written below rather
        // than whatever Storage.getLong would produce for a missing key; every getter in this
        // class follows the same check-then-read shape.
        if (mStorage != null && mStorage.contains("key_time_interval")) {
            return mStorage.getLong("key_time_interval");
        }
        return 0L;
    }

  @Override
    public void setTimeInterval(long value) {
        // Setters pair each put with an immediate apply call and never batch several puts
        // together, so calling two setters back to back results in two separate apply calls.
        if (mStorage != null) {
            mStorage.putLong("key_time_interval", value);
                mStorage.apply();
        }
    }

    @Override
    public long getLastServerTime() {
        if (mStorage != null && mStorage.contains("key_last_server_time")) {
            return mStorage.getLong("key_last_server_time");
        }
        return 0L;
    }

  @Override
    public void setLastServerTime(long value) {
        if (mStorage != null) {
            mStorage.putLong("key_last_server_time", value);
                mStorage.apply();
        }
    }

    @Override
    public String getNiuBase() {
        if (mStorage != null && mStorage.contains("key_niu_base")) {
            return mStorage.getString("key_niu_base");
        }
        return "";
    }

  @Override
    public void setNiuBase(String value) {
        if (mStorage != null) {
            mStorage.putString("key_niu_base", value);
                mStorage.apply();
        }
    }

    @Override
    public String getNiuData() {
        if (mStorage != null && mStorage.contains("key_niu_data")) {
            return mStorage.getString("key_niu_data");
        }
        return "";
    }

  @Override
    public void setNiuData(String value) {
        if (mStorage != null) {
            mStorage.putString("key_niu_data", value);
                mStorage.apply();
        }
    }

    @Override
    public long getRouteId() {
        // The key is "key_form_route_id", not a name built from the method; any rename of this
        // string stops the getter from finding values written under the old key, and it falls back
        // to 0L.
        if (mStorage != null && mStorage.contains("key_form_route_id")) {
            return mStorage.getLong("key_form_route_id");
        }
        return 0L;
    }

  @Override
    public void setRouteId(long value) {
        if (mStorage != null) {
            mStorage.putLong("key_form_route_id", value);
                mStorage.apply();
        }
    }

    @Override
    public String getRouteDomain() {
        // Shares the "key_form_route_" prefix with the route id; an absent key returns "", which a
        // caller cannot tell apart from a stored empty string.
        if (mStorage != null && mStorage.contains("key_form_route_domain")) {
            return mStorage.getString("key_form_route_domain");
        }
        return "";
    }

  @Override
    public void setRouteDomain(String value) {
        if (mStorage != null) {
            mStorage.putString("key_form_route_domain", value);
                mStorage.apply();
        }
    }

    @Override
    public String getNiuActHash() {
        if (mStorage != null && mStorage.contains("key_niu_act_hash")) {
            return mStorage.getString("key_niu_act_hash");
        }
        return "";
    }

  @Override
    public void setNiuActHash(String value) {
        if (mStorage != null) {
            mStorage.putString("key_niu_act_hash", value);
                mStorage.apply();
        }
    }

    @Override
    public boolean getIsLogin() {
        // Absent key means false, so a fresh install reads as not logged in until setIsLogin(true)
        // is called.
        if (mStorage != null && mStorage.contains("key_is_login")) {
            return mStorage.getBoolean("key_is_login");
        }
        return false;
    }

  @Override
    public void setIsLogin(boolean value) {
        if (mStorage != null) {
            mStorage.putBoolean("key_is_login", value);
                mStorage.apply();
        }
    }

    @Override
    public String getBdnEnv() {
        // The key is spelled "key_bdn_evn" while the method says Env; the setter writes the same
        // spelling, so both must change together or stored values become unreachable.
        if (mStorage != null && mStorage.contains("key_bdn_evn")) {
            return mStorage.getString("key_bdn_evn");
        }
        return "";
    }

  @Override
    public void setBdnEnv(String value) {
        if (mStorage != null) {
            mStorage.putString("key_bdn_evn", value);
                mStorage.apply();
        }
    }

    @Override
    public long getLastUpdateSettingsTimeStamp() {
        // A timestamp that reads 0L when never written, so a caller comparing it against the
        // current time sees the full elapsed span since zero on first use.
        if (mStorage != null && mStorage.contains("key_last_update_settings_time")) {
            return mStorage.getLong("key_last_update_settings_time");
        }
        return 0L;
    }

  @Override
    public void setLastUpdateSettingsTimeStamp(long value) {
        if (mStorage != null) {
            mStorage.putLong("key_last_update_settings_time", value);
                mStorage.apply();
        }
    }

    @Override
    public String getFinishRainId() {
        if (mStorage != null && mStorage.contains("key_finish_rain_id")) {
            return mStorage.getString("key_finish_rain_id");
        }
        return "";
    }

  @Override
    public void setFinishRainId(String value) {
        if (mStorage != null) {
            mStorage.putString("key_finish_rain_id", value);
                mStorage.apply();
        }
    }

    @Override
    public int getFinishAlertRainId() {
        // Default is -1 rather than 0, which keeps "never set" distinct from a real id of 0.
        // Example: on a fresh install this returns -1; after setFinishAlertRainId(0) it returns 0.
        if (mStorage != null && mStorage.contains("key_finish_alert_rain_id")) {
            return mStorage.getInt("key_finish_alert_rain_id");
        }
        // This and the true default in getNeedUploadApps are the only defaults here that are not
        // the zero value of their type.
        return -1;
    }

  @Override
    public void setFinishAlertRainId(int value) {
        if (mStorage != null) {
            mStorage.putInt("key_finish_alert_rain_id", value);
                mStorage.apply();
        }
    }

    @Override
    public float getDeviceScore() {
        // Read with getFloat to match the putFloat in the setter; each key is always written and
        // read with the same typed call, and that pairing must be kept if a property's type
        // changes.
        if (mStorage != null && mStorage.contains("key_device_score")) {
            return mStorage.getFloat("key_device_score");
        }
        return 0.0F;
    }

  @Override
    public void setDeviceScore(float value) {
        if (mStorage != null) {
            mStorage.putFloat("key_device_score", value);
                mStorage.apply();
        }
    }

    @Override
    public int getDeviceErrorCode() {
        if (mStorage != null && mStorage.contains("key_device_error_code")) {
            return mStorage.getInt("key_device_error_code");
        }
        return 0;
    }

  @Override
    public void setDeviceErrorCode(int value) {
        if (mStorage != null) {
            mStorage.putInt("key_device_error_code", value);
                mStorage.apply();
        }
    }

    @Override
    public String getDeviceErrorBean() {
        // The key is "key_device_error_tips" although the method name says Bean; the setter uses
        // the same key.
        if (mStorage != null && mStorage.contains("key_device_error_tips")) {
            return mStorage.getString("key_device_error_tips");
        }
        return "";
    }

  @Override
    public void setDeviceErrorBean(String value) {
        if (mStorage != null) {
            mStorage.putString("key_device_error_tips", value);
                mStorage.apply();
        }
    }

    @Override
    public int getBindDialogCount() {
        // The counter is stored as a plain int and only replaced by the setter; nothing here
        // increments it, so a caller must read, add and write back, and two callers doing that at
        // once can lose an update.
        if (mStorage != null && mStorage.contains("key_bind_dialog_count")) {
            return mStorage.getInt("key_bind_dialog_count");
        }
        return 0;
    }

  @Override
    public void setBindDialogCount(int value) {
        if (mStorage != null) {
            mStorage.putInt("key_bind_dialog_count", value);
                mStorage.apply();
        }
    }

    @Override
    public boolean getIsBindDialogCountFinish() {
        if (mStorage != null && mStorage.contains("key_bind_dialog_count_finish")) {
            return mStorage.getBoolean("key_bind_dialog_count_finish");
        }
        return false;
    }

  @Override
    public void setIsBindDialogCountFinish(boolean value) {
        if (mStorage != null) {
            mStorage.putBoolean("key_bind_dialog_count_finish", value);
                mStorage.apply();
        }
    }

    @Override
    public String getLastUserId() {
        // Returns "" when no id was stored, so an empty result means either no previous user or an
        // empty id was saved.
        if (mStorage != null && mStorage.contains("key_last_user_id")) {
            return mStorage.getString("key_last_user_id");
        }
        return "";
    }

  @Override
    public void setLastUserId(String value) {
        if (mStorage != null) {
            mStorage.putString("key_last_user_id", value);
                mStorage.apply();
        }
    }

    @Override
    public long getTaskTimerCardDuration() {
        if (mStorage != null && mStorage.contains("niu_task_timer_card_duration")) {
            return mStorage.getLong("niu_task_timer_card_duration");
        }
        return 0L;
    }

  @Override
    public void setTaskTimerCardDuration(long value) {
        if (mStorage != null) {
            mStorage.putLong("niu_task_timer_card_duration", value);
                mStorage.apply();
        }
    }

    @Override
    public int getTaskTimerCardInterval() {
        if (mStorage != null && mStorage.contains("niu_task_timer_card_interval")) {
            return mStorage.getInt("niu_task_timer_card_interval");
        }
        return 0;
    }

  @Override
    public void setTaskTimerCardInterval(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_card_interval", value);
                mStorage.apply();
        }
    }

    @Override
    public long getTaskTimerGoldDuration() {
        if (mStorage != null && mStorage.contains("niu_task_timer_gold_duration")) {
            return mStorage.getLong("niu_task_timer_gold_duration");
        }
        return 0L;
    }

  @Override
    public void setTaskTimerGoldDuration(long value) {
        if (mStorage != null) {
            mStorage.putLong("niu_task_timer_gold_duration", value);
                mStorage.apply();
        }
    }

    @Override
    public int getTaskTimerGoldInterval() {
        if (mStorage != null && mStorage.contains("niu_task_timer_gold_interval")) {
            return mStorage.getInt("niu_task_timer_gold_interval");
        }
        return 0;
    }

  @Override
    public void setTaskTimerGoldInterval(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_gold_interval", value);
                mStorage.apply();
        }
    }

    @Override
    public int getTaskTimerGoldFromAid() {
        if (mStorage != null && mStorage.contains("niu_task_timer_gold_from_aid")) {
            return mStorage.getInt("niu_task_timer_gold_from_aid");
        }
        return 0;
    }

  @Override
    public void setTaskTimerGoldFromAid(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_gold_from_aid", value);
                mStorage.apply();
        }
    }

    @Override
    public String getTaskTimerGoldDate() {
        if (mStorage != null && mStorage.contains("niu_task_timer_gold_date")) {
            return mStorage.getString("niu_task_timer_gold_date");
        }
        return "";
    }

  @Override
    public void setTaskTimerGoldDate(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_task_timer_gold_date", value);
                mStorage.apply();
        }
    }

    @Override
    public boolean getNeedUploadApps() {
        // Defaults to true when the key is absent, so a fresh install reports that apps still need
        // uploading until setNeedUploadApps(false) is stored.
        if (mStorage != null && mStorage.contains("niu_need_upload_apps")) {
            return mStorage.getBoolean("niu_need_upload_apps");
        }
        return true;
    }

  @Override
    public void setNeedUploadApps(boolean value) {
        if (mStorage != null) {
            mStorage.putBoolean("niu_need_upload_apps", value);
                mStorage.apply();
        }
    }

    @Override
    public int getCopyLottieSDKCode() {
        // Absent key reads as 0, which a caller cannot distinguish from an explicitly stored code
        // of 0.
        if (mStorage != null && mStorage.contains("niu_copy_lottie_sdk_code")) {
            return mStorage.getInt("niu_copy_lottie_sdk_code");
        }
        return 0;
    }

  @Override
    public void setCopyLottieSDKCode(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_copy_lottie_sdk_code", value);
                mStorage.apply();
        }
    }

    @Override
    public int getNiuRateLimit() {
        if (mStorage != null && mStorage.contains("niu_rate_limit")) {
            return mStorage.getInt("niu_rate_limit");
        }
        return 0;
    }

  @Override
    public void setNiuRateLimit(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_rate_limit", value);
                mStorage.apply();
        }
    }

    @Override
    public boolean getTaskTabVisible() {
        if (mStorage != null && mStorage.contains("niu_task_tab_visible")) {
            return mStorage.getBoolean("niu_task_tab_visible");
        }
        return false;
    }

  @Override
    public void setTaskTabVisible(boolean value) {
        if (mStorage != null) {
            mStorage.putBoolean("niu_task_tab_visible", value);
                mStorage.apply();
        }
    }

    @Override
    public long getNiuColdTime() {
        // Long value defaulting to 0L, read and written with the long-typed calls like the other
        // duration and time keys.
        if (mStorage != null && mStorage.contains("niu_cold_time")) {
            return mStorage.getLong("niu_cold_time");
        }
        return 0L;
    }

  @Override
    public void setNiuColdTime(long value) {
        if (mStorage != null) {
            mStorage.putLong("niu_cold_time", value);
                mStorage.apply();
        }
    }

    @Override
    public String getNiuPopupModel() {
        if (mStorage != null && mStorage.contains("niu_popup_model")) {
            // String payload returned exactly as stored; any parsing of its contents happens in
            // the caller, not here.
            return mStorage.getString("niu_popup_model");
        }
        return "";
    }

  @Override
    public void setNiuPopupModel(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_popup_model", value);
                mStorage.apply();
        }
    }

    @Override
    public String getNiuLastPopupMsg() {
        if (mStorage != null && mStorage.contains("niu_last_popup_msg")) {
            return mStorage.getString("niu_last_popup_msg");
        }
        return "";
    }

  @Override
    public void setNiuLastPopupMsg(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_last_popup_msg", value);
                mStorage.apply();
        }
    }

    @Override
    public String getInAppNotificationRain() {
        if (mStorage != null && mStorage.contains("niu_inapp_notify_rain")) {
            return mStorage.getString("niu_inapp_notify_rain");
        }
        return "";
    }

  @Override
    public void setInAppNotificationRain(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_inapp_notify_rain", value);
                mStorage.apply();
        }
    }

    @Override
    public String getGlobalPingRain() {
        if (mStorage != null && mStorage.contains("niu_global_ping_rain")) {
            return mStorage.getString("niu_global_ping_rain");
        }
        return "";
    }

  @Override
    public void setGlobalPingRain(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_global_ping_rain", value);
                mStorage.apply();
        }
    }

    @Override
    public String getGlobalPingTimeTable() {
        if (mStorage != null && mStorage.contains("niu_global_ping_time_table")) {
            return mStorage.getString("niu_global_ping_time_table");
        }
        return "";
    }

  @Override
    public void setGlobalPingTimeTable(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_global_ping_time_table", value);
                mStorage.apply();
        }
    }

    @Override
    public String getGlobalPingLantern() {
        if (mStorage != null && mStorage.contains("niu_global_ping_lantern")) {
            return mStorage.getString("niu_global_ping_lantern");
        }
        return "";
    }

  @Override
    public void setGlobalPingLantern(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_global_ping_lantern", value);
                mStorage.apply();
        }
    }

    @Override
    public String getGlobalPingPopup() {
        if (mStorage != null && mStorage.contains("niu_global_ping_popup")) {
            return mStorage.getString("niu_global_ping_popup");
        }
        return "";
    }

  @Override
    public void setGlobalPingPopup(String value) {
        if (mStorage != null) {
            mStorage.putString("niu_global_ping_popup", value);
                mStorage.apply();
        }
    }

    @Override
    public int getGlobalPingResVersion() {
        // Int version that reads 0 until first set, so any stored version above 0 compares as
        // newer than the unset state.
        if (mStorage != null && mStorage.contains("niu_global_ping_res_version")) {
            return mStorage.getInt("niu_global_ping_res_version");
        }
        return 0;
    }

  @Override
    public void setGlobalPingResVersion(int value) {
        if (mStorage != null) {
            mStorage.putInt("niu_global_ping_res_version", value);
                mStorage.apply();
        }
    }

    @Override
    public String getLanternNotificationShownIds() {
        // The key is "niu_lantern_notify_rain" although the method speaks of shown ids; the setter
        // writes to that same key.
        if (mStorage != null && mStorage.contains("niu_lantern_notify_rain")) {
            return mStorage.getString("niu_lantern_notify_rain");
        }
        return "";
    }

  @Override
    public void setLanternNotificationShownIds(String value) {
        // The last setter follows the same put-then-apply pattern; with a null storage the ids are
        // dropped and the getter keeps returning "".
        if (mStorage != null) {
            mStorage.putString("niu_lantern_notify_rain", value);
                mStorage.apply();
        }
    }
}
