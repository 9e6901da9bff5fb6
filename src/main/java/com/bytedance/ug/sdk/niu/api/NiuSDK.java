/*
 * Gives the host static entry points, each of which fetches the implementation from
 * NiuSDKApiManager and forwards to it. When none is loaded, void calls do nothing and queries
 * return false, null, 0 or an empty map, so the host may call any of them without checking.
 * initWithCallback does setup the others don't: it alone stores the application, installs logging
 * and starts activity tracking.
 */
package com.bytedance.ug.sdk.niu.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.ug.sdk.niu.api.bullet.adapter.INiuSDKInitCallback;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.log.NiuALog;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's way into the SDK. Each call goes to {@link INiuSDKApi}; without an implementation it
 * does nothing and answers empty.
 */
public class NiuSDK {
    private static final String TAG = "NiuSDK";

    /**
     * Looked up on every call, but NiuSDKApiManager caches the outcome, so the reflective lookup
     * runs once even when it fails.
     */
    private static INiuSDKApi api() {
        return NiuSDKApiManager.getInstance().getApi();
    }

    public static void initWithCallback(Application application, NiuSDKConfig config, INiuSDKInitCallback callback) {
        // Stored first, so the application is available from NiuSDKApiManager.getApplication
        // before the implementation's init begins.
        NiuSDKApiManager.getInstance().setApplication(application);
        // A null config, or one without a log config, leaves NiuALog writing to the platform log.
        if (config != null && config.getALogConfig() != null) {
            // Set before api() runs, so a failed implementation lookup is logged through the
            // host's log config.
            NiuALog.setConfig(config.getALogConfig());
        }
        // LifeCycleManager.init ignores repeat calls and a null application, so calling this twice
        // registers the lifecycle callbacks only once.
        LifeCycleManager.getInstance().init(application);
        INiuSDKApi sdk = api();
        if (sdk != null) {
            // Without an implementation the callback is never invoked.
            sdk.initWithCallBack(application, config, callback);
        }
    }

    public static void updateSettings(JSONObject settings) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.updateSettings(settings);
        }
    }

    public static boolean isNiuSDKInited() {
        INiuSDKApi sdk = api();
        // False both when isSDKInited answers false and when no implementation exists.
        return sdk != null && sdk.isSDKInited();
    }

    public static void addNiuSDKStatusObserver(INiuSDKStatusObserver observer) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.addNiuSDKStatusObserver(observer);
        }
    }

    public static void onFeedShow() {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.onFeedShow();
        }
    }

    public static void resumeSDKDialog() {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.tryShowDialog(false);
        }
    }

    public static void startTimer() {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.startTimer();
        }
    }

    public static void stopTimer() {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.stopTimer();
        }
    }

    public static void onDeviceIdUpdate(String did) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.onDeviceIdUpdate(did);
        }
    }

    public static void onAccountRefresh(boolean isLogin) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.onAccountRefresh(isLogin);
        }
    }

    public static void onTeenModeRefresh(boolean isTeenMode) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.onTeenModeRefresh(isTeenMode);
        }
    }

    public static boolean isNiuSDKSchema(String schema) {
        INiuSDKApi sdk = api();
        return sdk != null && sdk.isNiuSDKSchema(schema);
    }

    public static void openSchema(Context context, String schema) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.openSchema(context, schema);
        }
    }

    public static boolean isNiuShareToken(String token, NiuShareTokenType type) {
        INiuSDKApi sdk = api();
        return sdk != null && sdk.isNiuShareToken(token, type);
    }

    public static void parseTextToken(String token, NiuShareTokenType type) {
        INiuSDKApi sdk = api();
        if (sdk != null) {
            sdk.parseTextToken(token, type);
        }
    }

    /**
     * The host-facing name differs from the one it calls: this forwards to decodeImageHiddenMark
     * and gives null when nothing is loaded.
     */
    public static String decodeHiddenMark(Bitmap bitmap) {
        INiuSDKApi sdk = api();
        return sdk != null ? sdk.decodeImageHiddenMark(bitmap) : null;
    }

    public static String decodeVideoHiddenMark(ByteBuffer buffer, int width, int height) {
        INiuSDKApi sdk = api();
        return sdk != null ? sdk.decodeVideoHiddenMark(buffer, width, height) : null;
    }

    public static int getVideoWatermarkStartTime() {
        INiuSDKApi sdk = api();
        // 0 stands for no implementation, and a caller can't tell it from a real 0 returned by the
        // SDK.
        return sdk != null ? sdk.getVideoWatermarkStartTime() : 0;
    }

    public static int getVideoWatermarkEndTime() {
        INiuSDKApi sdk = api();
        return sdk != null ? sdk.getVideoWatermarkEndTime() : 0;
    }

    public static Map<String, String> getNiuCommonParams() {
        INiuSDKApi sdk = api();
        Map<String, String> params = sdk != null ? sdk.getNiuCommonParams() : null;
        // Never returns null: a missing implementation and a null map from it both give a new
        // empty HashMap, which the caller may fill without touching SDK state.
        return params != null ? params : new HashMap<String, String>();
    }

    public static boolean enablePreCreateTaskTab() {
        INiuSDKApi sdk = api();
        return sdk != null && sdk.enablePreCreateTaskTab();
    }

    public static boolean onBackPressPreloadFragment() {
        INiuSDKApi sdk = api();
        return sdk != null && sdk.onBackPressPreloadFragment();
    }

    /**
     * The SDK has no debug screen of its own: its state goes to the log.
     */
    public static void openDebugActivity(Activity activity) {
        // The activity is only written into the log message; nothing is opened with it.
        NiuALog.i(TAG, "openDebugActivity from " + activity);
        NiuSDKApiManager.getInstance().showDebugTool();
    }
}
