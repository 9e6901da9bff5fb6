package com.bytedance.ug.sdk.niu.impl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettings;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * What the pages and the SDK read and keep: the server settings as JSON by key path, and a local
 * key-value store whose entries may expire.
 */
public class StorageUtil {
    private static final String TAG = "StorageUtil";
    private static final String SP_NAME = "niu_sdk_storage";
    private static final String KEY_VALUE = "value";
    private static final String KEY_EXPIRED = "expired";
    private static final Gson GSON = new Gson();

    /**
     * The server setting under key, then subKey, then subSubKey (each optional): a JSONObject,
     * JSONArray, String, Boolean or Number, or null when absent.
     */
    public static Object getConfig(String key, String subKey, String subSubKey) {
        Object value = toJson(settingsOf(key));
        for (String k : new String[]{subKey, subSubKey}) {
            if (TextUtils.isEmpty(k)) {
                break;
            }
            value = value instanceof JSONObject ? ((JSONObject) value).opt(k) : null;
        }
        return value;
    }

    private static Object settingsOf(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        NiuSettings settings = IndividualManager.obtainManager("niu_settings_2021").obtain(NiuSettings.class);
        switch (key) {
            case "common":
                return settings.getCommonSettings();
            case "fe":
                return settings.getFeSettings();
            case "time_table":
                return settings.getTimeTableSetting();
            case "rain":
                return settings.getRainModel();
            case "extra":
                return settings.getExtra();
            case "perf_switch":
                return settings.getPerfSwitchModel();
            case "prefetch_window":
                return settings.getPrefetchWindowModel();
            case "geckos":
                return settings.getGeckosModel();
            case "sponsor":
                return settings.getSponsorModel();
            case "downloader":
                return settings.getDownloadSettings();
            case "secondary_perf_switch":
                return settings.getSecondaryPerfSwitchModel();
            case "secondary_keep_alive":
                return settings.getSecondaryAliveSwitchModel();
            default:
                NiuLogger.i(TAG, "no settings under " + key);
                return null;
        }
    }

    private static Object toJson(Object model) {
        if (model == null) {
            return null;
        }
        try {
            return new JSONTokener(GSON.toJson(model)).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return NiuSDKApiManager.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putStorage(String key, Object value) {
        putStorage(key, value, -1L);
    }

    /**
     * Keeps value under key; expired is the time in ms after which it reads as absent, or -1 for never.
     */
    public static void putStorage(String key, Object value, long expired) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put(KEY_VALUE, value);
            entry.put(KEY_EXPIRED, expired);
            prefs().edit().putString(key, entry.toString()).apply();
        } catch (JSONException e) {
            NiuLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The value kept under key, or null when there is none or it has expired (it is then removed).
     */
    public static Object getStorage(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String raw = prefs().getString(key, null);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(raw);
            long expired = entry.optLong(KEY_EXPIRED, -1L);
            if (expired > 0 && expired < TimeManager.getInstance().getCurrentTime()) {
                removeStorage(key);
                return null;
            }
            Object value = entry.opt(KEY_VALUE);
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void removeStorage(String key) {
        if (!TextUtils.isEmpty(key)) {
            prefs().edit().remove(key).apply();
        }
    }
}
