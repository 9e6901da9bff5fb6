/*
 * Static facade that keeps SDK state in shared preferences through SharePrefHelper, so it survives
 * restarts: the enable and new-year flags, device score and performance levels, a cache marker,
 * and one-way markers for device-info and settings requests. updateSdkConfig reads the
 * sdk_key_NiuSDK object from a host JSON and persists its flags. It also marks the cache present
 * and posts NiuSDKUnableEvent when the SDK is disabled. AppSdkStatusManager.init later reads the
 * flags back into memory.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.event.NiuSDKUnableEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import org.json.JSONObject;

public class HostAppConfig {

    private static final String TAG = "HostAppConfig";

    /**
     * sdk 结果是否生效  true：SdkConfig结果生效  false：SdkConfig结果失效
     */
    private final static String KEY_NIU_SDK_ENABLE = "key_niu_sdk_enable";

    //是否是新年
    private final static String KEY_NEW_YEAR_MODE = "key_new_year_mode";

    private final static String KEY_DEVICE_SCORE = "key_device_score";
    private final static String KEY_DEVICE_PERF = "key_device_perf";
    private final static String KEY_DEVICE_PERF_V2 = "key_device_perf_v2";

    private final static String KEY_HAS_CACHE = "key_has_cache";

    //sp key是否请求过setting接口
    private final static String KEY_NIU_SETTING_REQ_STATUS = "key_niu_setting_req_status";

    /**
     * Synchronized on the class, so two concurrent updates cannot interleave their preference
     * writes. Nothing is written when the JSON is null or NiuSDKConfigManager has no application
     * yet.
     */
    public static synchronized void updateSdkConfig(JSONObject jsonObject) {
        NiuLogger.info(TAG, "HostAppConfig updateSdkConfig is called");
        if (jsonObject == null || NiuSDKConfigManager.getInstance().getApplication() == null) {
            return;
        }

        JSONObject niuSDKConfig = null;
        // optJSONObject returns null when the value is not an object, so nothing below runs, the
        // same as when the key is missing.
        if (jsonObject.has("sdk_key_NiuSDK")) {
            niuSDKConfig = jsonObject.optJSONObject("sdk_key_NiuSDK");
        }

        if (niuSDKConfig != null) {
            // optBoolean yields false for a missing key: {"sdk_key_NiuSDK":{}} stores enable
            // false, sets the cache marker and posts the disable event.
            boolean isEnable = niuSDKConfig.optBoolean("niu_sdk_enable");
            //设置niu sdk开关状态
            setNiuSdkEnable(isEnable);
            NiuLogger.info(TAG, "niu_sdk_enable is " + isEnable);
            boolean isNewYearMode = niuSDKConfig.optBoolean("niu_sdk_is_new_year_mode");
            setIsNewYearMode(isNewYearMode);
            NiuLogger.info(TAG, "niu_sdk_is_new_year_mode " + isNewYearMode);

            // Set whenever the sub-object exists, whatever the flag values are.
            setCacheStatus(true);
            NiuLogger.info(TAG,"setCacheStatus true");

            // The flag is already stored when the event is posted, so a listener that reads
            // getNiuSdkEnable sees false.
            if (!isEnable) {
                NiuEventBus.post(new NiuSDKUnableEvent());
            }
        }
    }

    private static void setNiuSdkEnable(boolean enable) {
        SharePrefHelper.getInstance().setBoolean(KEY_NIU_SDK_ENABLE, enable);
    }

    public static boolean getNiuSdkEnable() {
        // Passes true as the default, so the SDK counts as enabled until updateSdkConfig has
        // stored a value.
        return SharePrefHelper.getInstance().getBoolean(KEY_NIU_SDK_ENABLE, true);
    }

    // 传入值被忽略，始终保存为否
    private static void setIsNewYearMode(boolean enable) {
        SharePrefHelper.getInstance().setBoolean(KEY_NEW_YEAR_MODE, false);
    }

    public static boolean getIsNewYearMode() {
        return SharePrefHelper.getInstance().getBoolean(KEY_NEW_YEAR_MODE);
    }

    public static void setDeviceScore(float score) {
        SharePrefHelper.getInstance().setFloat(KEY_DEVICE_SCORE, score);
    }

    public static float getDeviceScore() {
        return SharePrefHelper.getInstance().getFloat(KEY_DEVICE_SCORE);
    }

    public static String getDevicePerf() {
        return SharePrefHelper.getInstance().getString(KEY_DEVICE_PERF);
    }

    public static void setDevicePerf(String perfLevel) {
        SharePrefHelper.getInstance().setString(KEY_DEVICE_PERF, perfLevel);
    }

    public static String getDevicePerfV2 () {
        return SharePrefHelper.getInstance().getString(KEY_DEVICE_PERF_V2);
    }

    public static void setDevicePerfV2(String perfLevel) {
        SharePrefHelper.getInstance().setString(KEY_DEVICE_PERF_V2, perfLevel);
    }

    public static void setCacheStatus(boolean hasCache){
        SharePrefHelper.getInstance().setBoolean(KEY_HAS_CACHE,hasCache);
    }
    public static boolean getCacheStatus(){
        return SharePrefHelper.getInstance().getBoolean(KEY_HAS_CACHE);
    }



    //device info
    private final static String KEY_HAS_REQUEST_DEVICE_INFO = "has_request_device_info";

    public static boolean hasRequestDeviceInfo() {
        return SharePrefHelper.getInstance().getBoolean(KEY_HAS_REQUEST_DEVICE_INFO);
    }

    /**
     * Only ever writes true; no method here clears this marker.
     */
    public static void onRequestDeviceInfoEnd() {
        SharePrefHelper.getInstance().setBoolean(KEY_HAS_REQUEST_DEVICE_INFO, true);
    }


    public static boolean getNiuSettingReqStatus() {
        return SharePrefHelper.getInstance().getBoolean(KEY_NIU_SETTING_REQ_STATUS);
    }


    /**
     * Takes no argument and always writes true, so the marker cannot be reset through this class.
     */
    public static void setNiuSettingReqStatus() {
        SharePrefHelper.getInstance().setBoolean(KEY_NIU_SETTING_REQ_STATUS, true);
    }
}
