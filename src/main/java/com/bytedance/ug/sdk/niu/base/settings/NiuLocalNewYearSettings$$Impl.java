/*
 * Keeps small local values (timestamps, ids, counters, flags and strings) in a Storage given to
 * the constructor, one fixed key per value. Each getter first checks that the storage is non-null
 * and already holds its key, and otherwise returns its own default, so an unset value and a null
 * storage read the same. Each setter writes through one typed put followed by apply and does
 * nothing when the storage is null. No getter or setter touches another's key, so the pairs are
 * independent and can be called in any order.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

public class NiuLocalNewYearSettings$$Impl implements NiuLocalNewYearSettings {
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clazz) {
            return null;
        }
    };
    private Storage mStorage;
    /**
     * The storage may be null. Every getter then returns its default and every setter does
     * nothing, and no error is raised. For example, with null, setTimeInterval(5000) followed by
     * getTimeInterval() gives 0.
     */
    public NiuLocalNewYearSettings$$Impl(Storage storage) {
        mStorage = storage;
    }
    public long getTimeInterval() {

        // The contains check separates a stored value from one never written, so the default 0
        // applies only before the first write. After setTimeInterval(5000) on a non-null storage,
        // this returns 5000.
        return mStorage != null && mStorage.contains("key_time_interval") ? mStorage.getLong("key_time_interval") : 0;


    }

    public void setTimeInterval(long timeInterval) {
        if (mStorage != null) {
            // Every setter pairs its put with an apply call, and a new setter should keep both
            // steps so its write is handled like the others.
            mStorage.putLong("key_time_interval", timeInterval);
            mStorage.apply();
        }
    }
    public long getLastServerTime() {

        return mStorage != null && mStorage.contains("key_last_server_time") ? mStorage.getLong("key_last_server_time") : 0;


    }

    public void setLastServerTime(long lastServerTime) {
        if (mStorage != null) {
            mStorage.putLong("key_last_server_time", lastServerTime);
            mStorage.apply();
        }
    }
    public String getNiuBase() {

        return mStorage != null && mStorage.contains("key_niu_base") ? mStorage.getString("key_niu_base") : "";


    }

    public void setNiuBase(String niuBase) {
        if (mStorage != null) {
            mStorage.putString("key_niu_base", niuBase);
            mStorage.apply();
        }
    }
    public String getNiuData() {

        return mStorage != null && mStorage.contains("key_niu_data") ? mStorage.getString("key_niu_data") : "";


    }

    public void setNiuData(String niuData) {
        if (mStorage != null) {
            mStorage.putString("key_niu_data", niuData);
            mStorage.apply();
        }
    }
    public long getRouteId() {

        // The key reads "form" where the method says Route. Values live under the literal string,
        // so editing any key here makes values written under the old key unreadable through this
        // class.
        return mStorage != null && mStorage.contains("key_form_route_id") ? mStorage.getLong("key_form_route_id") : 0;


    }

    public void setRouteId(long routeId) {
        if (mStorage != null) {
            mStorage.putLong("key_form_route_id", routeId);
            mStorage.apply();
        }
    }
    public String getRouteDomain() {

        return mStorage != null && mStorage.contains("key_form_route_domain") ? mStorage.getString("key_form_route_domain") : "";


    }

    public void setRouteDomain(String routeDomain) {
        if (mStorage != null) {
            mStorage.putString("key_form_route_domain", routeDomain);
            mStorage.apply();
        }
    }
    public String getNiuActHash() {

        return mStorage != null && mStorage.contains("key_niu_act_hash") ? mStorage.getString("key_niu_act_hash") : "";


    }

    public void setNiuActHash(String niuActHash) {
        if (mStorage != null) {
            mStorage.putString("key_niu_act_hash", niuActHash);
            mStorage.apply();
        }
    }
    public boolean getIsLogin() {

        // The ternary parses as (mStorage != null && contains) ? stored : default, because &&
        // binds tighter than ?:. A null storage therefore never reaches getBoolean.
        return mStorage != null && mStorage.contains("key_is_login") ? mStorage.getBoolean("key_is_login") : false;


    }

    public void setIsLogin(boolean isLogin) {
        if (mStorage != null) {
            mStorage.putBoolean("key_is_login", isLogin);
            mStorage.apply();
        }
    }
    public String getBdnEnv() {

        // The key is spelled "key_bdn_evn", and that spelling is part of the stored data, so it
        // must stay as written to find earlier values.
        return mStorage != null && mStorage.contains("key_bdn_evn") ? mStorage.getString("key_bdn_evn") : "";


    }

    public void setBdnEnv(String bdnEnv) {
        if (mStorage != null) {
            mStorage.putString("key_bdn_evn", bdnEnv);
            mStorage.apply();
        }
    }
    public long getLastUpdateSettingsTimeStamp() {

        return mStorage != null && mStorage.contains("key_last_update_settings_time") ? mStorage.getLong("key_last_update_settings_time") : 0;


    }

    public void setLastUpdateSettingsTimeStamp(long lastUpdateSettingsTimeStamp) {
        if (mStorage != null) {
            mStorage.putLong("key_last_update_settings_time", lastUpdateSettingsTimeStamp);
            mStorage.apply();
        }
    }
    public String getFinishRainId() {

        return mStorage != null && mStorage.contains("key_finish_rain_id") ? mStorage.getString("key_finish_rain_id") : "";


    }

    public void setFinishRainId(String finishRainId) {
        if (mStorage != null) {
            mStorage.putString("key_finish_rain_id", finishRainId);
            mStorage.apply();
        }
    }
    public int getFinishAlertRainId() {

        // Unset defaults to -1 rather than 0, so an id of 0 written by setFinishAlertRainId reads
        // back as 0 and stays distinct from the unset case.
        return mStorage != null && mStorage.contains("key_finish_alert_rain_id") ? mStorage.getInt("key_finish_alert_rain_id") : -1;


    }

    public void setFinishAlertRainId(int finishAlertRainId) {
        if (mStorage != null) {
            mStorage.putInt("key_finish_alert_rain_id", finishAlertRainId);
            mStorage.apply();
        }
    }
    public int getFinishOrderRainId() {

        // Uses the same -1 default as the alert rain id but its own key, so the two ids are set
        // and read separately.
        return mStorage != null && mStorage.contains("key_finish_order_rain_id") ? mStorage.getInt("key_finish_order_rain_id") : -1;


    }

    public void setFinishOrderRainId(int finishOrderRainId) {
        if (mStorage != null) {
            mStorage.putInt("key_finish_order_rain_id", finishOrderRainId);
            mStorage.apply();
        }
    }
    public int getDeviceErrorCode() {

        return mStorage != null && mStorage.contains("key_device_error_code") ? mStorage.getInt("key_device_error_code") : 0;


    }

    public void setDeviceErrorCode(int deviceErrorCode) {
        if (mStorage != null) {
            mStorage.putInt("key_device_error_code", deviceErrorCode);
            mStorage.apply();
        }
    }
    public String getDeviceErrorBean() {

        // The stored key says tips while the method says Bean. The value is an opaque string, and
        // nothing here parses it.
        return mStorage != null && mStorage.contains("key_device_error_tips") ? mStorage.getString("key_device_error_tips") : "";


    }

    public void setDeviceErrorBean(String deviceErrorBean) {
        if (mStorage != null) {
            mStorage.putString("key_device_error_tips", deviceErrorBean);
            mStorage.apply();
        }
    }
    public int getBindDialogCount() {

        return mStorage != null && mStorage.contains("key_bind_dialog_count") ? mStorage.getInt("key_bind_dialog_count") : 0;


    }

    public void setBindDialogCount(int bindDialogCount) {
        if (mStorage != null) {
            mStorage.putInt("key_bind_dialog_count", bindDialogCount);
            mStorage.apply();
        }
    }
    public boolean getIsBindDialogCountFinish() {

        // Kept under its own key, separate from key_bind_dialog_count, so setting the count never
        // changes this flag.
        return mStorage != null && mStorage.contains("key_bind_dialog_count_finish") ? mStorage.getBoolean("key_bind_dialog_count_finish") : false;


    }

    public void setIsBindDialogCountFinish(boolean isBindDialogCountFinish) {
        if (mStorage != null) {
            mStorage.putBoolean("key_bind_dialog_count_finish", isBindDialogCountFinish);
            mStorage.apply();
        }
    }
    public String getLastUserId() {

        return mStorage != null && mStorage.contains("key_last_user_id") ? mStorage.getString("key_last_user_id") : "";


    }

    public void setLastUserId(String lastUserId) {
        if (mStorage != null) {
            mStorage.putString("key_last_user_id", lastUserId);
            mStorage.apply();
        }
    }
    public long getTaskTimerCardDuration() {

        // Durations use putLong/getLong and intervals use putInt/getInt. Each key keeps one type
        // on both its put and its get, so changing a pair's type means changing both sides
        // together.
        return mStorage != null && mStorage.contains("niu_task_timer_card_duration") ? mStorage.getLong("niu_task_timer_card_duration") : 0;


    }

    public void setTaskTimerCardDuration(long taskTimerCardDuration) {
        if (mStorage != null) {
            mStorage.putLong("niu_task_timer_card_duration", taskTimerCardDuration);
            mStorage.apply();
        }
    }
    public int getTaskTimerCardInterval() {

        return mStorage != null && mStorage.contains("niu_task_timer_card_interval") ? mStorage.getInt("niu_task_timer_card_interval") : 0;


    }

    public void setTaskTimerCardInterval(int taskTimerCardInterval) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_card_interval", taskTimerCardInterval);
            mStorage.apply();
        }
    }
    public long getTaskTimerGoldDuration() {

        return mStorage != null && mStorage.contains("niu_task_timer_gold_duration") ? mStorage.getLong("niu_task_timer_gold_duration") : 0;


    }

    public void setTaskTimerGoldDuration(long taskTimerGoldDuration) {
        if (mStorage != null) {
            mStorage.putLong("niu_task_timer_gold_duration", taskTimerGoldDuration);
            mStorage.apply();
        }
    }
    public int getTaskTimerGoldInterval() {

        return mStorage != null && mStorage.contains("niu_task_timer_gold_interval") ? mStorage.getInt("niu_task_timer_gold_interval") : 0;


    }

    public void setTaskTimerGoldInterval(int taskTimerGoldInterval) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_gold_interval", taskTimerGoldInterval);
            mStorage.apply();
        }
    }
    public int getTaskTimerGoldFromAid() {

        // Stored as an int under a "niu_" key. Keys in this class use either that prefix or
        // "key_", and the prefix is part of the literal the storage matches.
        return mStorage != null && mStorage.contains("niu_task_timer_gold_from_aid") ? mStorage.getInt("niu_task_timer_gold_from_aid") : 0;


    }

    public void setTaskTimerGoldFromAid(int taskTimerGoldFromAid) {
        if (mStorage != null) {
            mStorage.putInt("niu_task_timer_gold_from_aid", taskTimerGoldFromAid);
            mStorage.apply();
        }
    }
    public String getTaskTimerGoldDate() {

        return mStorage != null && mStorage.contains("niu_task_timer_gold_date") ? mStorage.getString("niu_task_timer_gold_date") : "";


    }

    public void setTaskTimerGoldDate(String taskTimerGoldDate) {
        if (mStorage != null) {
            mStorage.putString("niu_task_timer_gold_date", taskTimerGoldDate);
            mStorage.apply();
        }
    }
    public boolean getNeedUploadApps() {

        // Unlike the other booleans, this defaults to true. It reads true until
        // setNeedUploadApps(false) is stored, and a null storage also yields true.
        return mStorage != null && mStorage.contains("niu_need_upload_apps") ? mStorage.getBoolean("niu_need_upload_apps") : true;


    }

    public void setNeedUploadApps(boolean needUploadApps) {
        if (mStorage != null) {
            mStorage.putBoolean("niu_need_upload_apps", needUploadApps);
            mStorage.apply();
        }
    }
    public int getCopyLottieSDKCode() {

        return mStorage != null && mStorage.contains("niu_copy_lottie_sdk_code") ? mStorage.getInt("niu_copy_lottie_sdk_code") : 0;


    }

    /**
     * Writes with no comparison against the current value, so repeated calls with the same code
     * still issue a put and an apply.
     */
    public void setCopyLottieSDKCode(int copyLottieSDKCode) {
        if (mStorage != null) {
            mStorage.putInt("niu_copy_lottie_sdk_code", copyLottieSDKCode);
            mStorage.apply();
        }
    }
}
