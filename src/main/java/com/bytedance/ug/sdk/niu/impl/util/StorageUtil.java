/*
 * Static helpers over shared SDK services; the class keeps no state beyond its constant names and
 * one Gson instance. A settings read takes the NiuSettings model for a top-level key and turns it
 * into org.json values by serializing it with Gson and parsing the text again. It then steps down
 * by at most two more keys. A stored value is wrapped with its expiry time in one JSON string in a
 * single SharedPreferences file, and an expired entry is dropped on the read that finds it.
 * Requests and the app, device and account facts are forwarded to the SDK's network wrapper and
 * config managers, with empty defaults when no account config is set.
 */
package com.bytedance.ug.sdk.niu.impl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAccountConfig;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkWrapper;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettings;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;
import java.util.Map;

/**
 * What the pages and the SDK read, send and keep: the server settings as JSON by key path, requests
 * through the SDK's network client, the app, device and user facts the pages ask for, and a local
 * key-value store whose entries may expire.
 */
public class StorageUtil {
    private static final String TAG = "StorageUtil";
    /**
     * Name of the one preferences file that holds every stored entry.
     */
    private static final String SP_NAME = "niu_sdk_storage";
    /**
     * Field names inside each stored entry's JSON. If they change, existing entries read back with
     * no value and no expiry.
     */
    private static final String KEY_VALUE = "value";
    private static final String KEY_EXPIRED = "expired";
    /**
     * Shared by every toJson call; Gson instances can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The server setting under key, then subKey, then subSubKey (each optional): a JSONObject,
     * JSONArray, String, Boolean or Number, or null when absent.
     */
    public static Object getConfig(String key, String subKey, String subSubKey) {
        // Example: getConfig("common", "entrance", "main") serializes the common settings, takes
        // "entrance" from them, then "main". The result is null as soon as a level is missing or
        // is not a JSONObject.
        Object value = toJson(settingsOf(key));
        for (String k : new String[]{subKey, subSubKey}) {
            // An empty subKey ends the walk, so subSubKey is then ignored and the whole top-level
            // value is returned.
            if (TextUtils.isEmpty(k)) {
                break;
            }
            value = value instanceof JSONObject ? ((JSONObject) value).opt(k) : null;
        }
        return value;
    }

    /**
     * NiuSettings is looked up on each call. An empty key gives null; an unknown key also gives
     * null and is logged.
     */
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
            // The Gson text is parsed back so callers get org.json types: a JSONObject for a
            // model, or a String, Boolean or Number for a plain value.
            return new JSONTokener(GSON.toJson(model)).nextValue();
        } catch (JSONException e) {
            // Text that org.json cannot parse is reported as an absent setting, not as an error.
            return null;
        }
    }

    private static SharedPreferences prefs() {
        // Needs the application to be registered with NiuSDKApiManager before any store call.
        return NiuSDKApiManager.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putStorage(String key, Object value) {
        // -1 marks an entry that never expires.
        putStorage(key, value, -1L);
    }

    /**
     * Keeps value under key; expired is the time in ms after which it reads as absent, or -1 for never.
     */
    public static void putStorage(String key, Object value, long expired) {
        // An empty key is ignored without a log.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            // Under org.json rules a null value removes the field, so such an entry reads back as
            // null.
            entry.put(KEY_VALUE, value);
            entry.put(KEY_EXPIRED, expired);
            // apply writes to disk in the background, but a getStorage right after it already sees
            // the new entry through the in-memory preferences.
            prefs().edit().putString(key, entry.toString()).apply();
        } catch (JSONException e) {
            // put throws for non-finite numbers; the entry is then not written and the error is
            // only logged.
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
            // An entry with no expiry field, or one written with -1 or 0, never expires, because
            // only positive times are checked.
            long expired = entry.optLong(KEY_EXPIRED, -1L);
            // Example: an entry with expired = 5000 reads as absent once the clock shows 5001, but
            // at exactly 5000 it is still returned. The clock is the same one getCurrentTime
            // exposes.
            if (expired > 0 && expired < TimeManager.getInstance().getCurrentTime()) {
                removeStorage(key);
                return null;
            }
            Object value = entry.opt(KEY_VALUE);
            // JSON null is mapped to Java null, so callers need only one check for an absent
            // value.
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            // A corrupt entry reads as null but stays in the file.
            return null;
        }
    }

    public static void removeStorage(String key) {
        if (!TextUtils.isEmpty(key)) {
            prefs().edit().remove(key).apply();
        }
    }

    /**
     * None of the request helpers adds behaviour of its own. Each forwards to NetworkWrapper and
     * lets its exceptions reach the caller.
     */
    public static SsResponse<String> doGet(String url, boolean isRainRequest, List<Header> headers) throws Throwable {
        return NetworkWrapper.executeGetWithRetry(url, isRainRequest, headers);
    }

    public static SsResponse<String> doPost(String url, TypedOutput body, List<Header> headers) throws Exception {
        return NetworkWrapper.executePostOutput(url, body, headers);
    }

    public static SsResponse<String> postJson(String url, JSONObject json) throws Exception {
        return NetworkWrapper.executePostJsonObject(url, json);
    }

    public static SsResponse<String> postForm(String url, Map<String, String> params) throws Exception {
        return NetworkWrapper.executePostForm(url, params);
    }

    public static String getAppName() {
        return NiuSDKConfigManager.getInstance().getAppName();
    }

    public static String getAppVersion() {
        return NiuSDKConfigManager.getInstance().getAppVersionName();
    }

    public static String getChannel() {
        return NiuSDKConfigManager.getInstance().getAppChannel();
    }

    public static String getAppTheme() {
        // Pages get the theme as a word: "dark" when the host reports dark mode, otherwise
        // "light".
        return NiuSDKConfigManager.getInstance().isDarkMode() ? "dark" : "light";
    }

    public static boolean isTeenMode() {
        return NiuSDKConfigManager.getInstance().isTeenMode();
    }

    public static boolean isLowPhone() {
        return NiuSDKApiManager.getInstance().isLowDevice();
    }

    public static long getCurrentTime() {
        return TimeManager.getInstance().getCurrentTime();
    }

    /**
     * "wifi", "mobile", another connected type's name in lower case, or "none".
     */
    public static String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) NiuSDKApiManager.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is not yet connected all
        // give "none".
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Example: an active ethernet network is neither WIFI nor MOBILE, so its type name
        // "ETHERNET" becomes "ethernet", lower-cased in the default locale.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }

    private static INiuSDKAccountConfig account() {
        // Looked up again on every call. With no account config set, the string getters give ""
        // and hasBoundPhone gives false.
        return NiuSDKConfigManager.getInstance().getAccountConfig();
    }

    public static String getCarrier() {
        return account() != null ? account().getCarrier() : "";
    }

    public static String getUserId() {
        return account() != null ? account().getUserId() : "";
    }

    public static String getSecUserId() {
        return account() != null ? account().getSecUserId() : "";
    }

    public static String getUniqueId() {
        return account() != null ? account().getUniqueId() : "";
    }

    public static String getNickname() {
        return account() != null ? account().getNickName() : "";
    }

    public static String getAvatarUrl() {
        return account() != null ? account().getAvatarUrl() : "";
    }

    public static boolean hasBoundPhone() {
        return account() != null && account().hasBindMobile();
    }
}
