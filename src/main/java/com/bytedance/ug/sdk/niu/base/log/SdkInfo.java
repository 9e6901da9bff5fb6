/*
 * Holds the version constants behind several getters that return the same name or code. It also
 * offers a JSON check and two reporting helpers: one writes to the log, and one sends an analytics
 * event through NiuAppLog.
 */
package com.bytedance.ug.sdk.niu.base.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {

    private static final int SDK_VERSION_CODE = 230016;

    private static final String SDK_VERSION_NAME = "2.3.0-rc.16-niu";

    public static String getSdkVersion() {
        return SDK_VERSION_NAME;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * The api package ships with the SDK, so it carries the same version.
     */
    public static String getApiVersion() {
        return SDK_VERSION_NAME;
    }

    public static int getApiVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static boolean isValidJson(String text) {
        // Null or empty text is false, and the text must parse as a JSON object, so an array such
        // as [1] is false too.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Records, in the log, the aid and device_id a URL had before the common params were added.
     */
    public static void saveParams(String url, String originAid, String originDeviceId) {
        NiuLogger.info("SdkInfo", "common params added: " + url + ", origin aid = " + originAid
                + ", origin device_id = " + originDeviceId);
    }

    public static void sendExceptionRefreshEvent(String type, String aid, String deviceId) {
        JSONObject params = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so a null aid or device id
            // leaves that key out.
            params.put("type", type).put("aid", aid).put("device_id", deviceId);
        } catch (JSONException e) {
            NiuLogger.w("SdkInfo", e.getMessage(), e);
        }
        // The event is still sent after a failed put, carrying whatever keys were added before the
        // failure.
        NiuAppLog.onEvent("niu_plan_exception_refresh", params);
    }
}
