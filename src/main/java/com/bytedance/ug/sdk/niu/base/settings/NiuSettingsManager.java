/*
 * Keeps this SDK's client settings: a shared IndividualManager loads cached values and fetches new
 * ones through NiuSettingsReqImpl, while this class decides when to fetch and tracks the results.
 * init must run first, and updateNiuSettings runs it lazily; init wires up the request service, a
 * listener that stores each response and raises an upgrade event, and an app-lifecycle callback.
 * Fetches start from callers, from returns to the foreground, and from a main-thread poll that
 * NiuSettingsReqImpl re-arms through repeatUpdate after each request. The request scene and the
 * last-request time are static state shared by these paths.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.news.common.settings.LazyConfig;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingsUpdateEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 负责牛客户端settings拉取与管理
 */
public class NiuSettingsManager {

    private static final String TAG = "NiuSettingsManager";

    /**
     * Latest app settings JSON taken from a response; null until handleSettingsUpdate receives the
     * first one that has app settings.
     */
    private static volatile JSONObject mNiuServerSettings;

    /**
     * Wall-clock millis of the last updateNiuSettings call that reached the delegate, not of a
     * successful response; 0 means no call yet, which keeps handleEnterForeground from fetching.
     */
    private static volatile long sLastUpdateSettingsTime;

    private static volatile IndividualManager DELEGATE;

    private static final Handler HANDLER;
    private static final int UPDATE_SETTINGS = 1;
    /**
     * Seconds; the fallback poll period used when the stored interval is below MIN_INTERVAL.
     */
    private static final int THREE_MIN = 180;
    /**
     * Seconds; the smallest stored interval that polling and the foreground check will honour.
     */
    private static final int MIN_INTERVAL = 30;

    // 读取设置的几种情况
    public static final int SCENE_OTHER_REQ = 0; // 其它请求
    public static final int SCENE_FIRST_REQ = 1; // 第一次请求
    public static final int SCENE_VERSION_LOWER = 2; // 本地version比服务端version低
    public static final int SCENE_COLD_START_REQ = 3; // 冷启动请求
    public static final int SCENE_POLL_REQ = 4; // 轮询请求
    public static final int SCENE_ENTER_FOREGROUND = 5; // 切到前台请求
    private static volatile AtomicBoolean hasInit = new AtomicBoolean(false);

    private static AtomicBoolean mIsNewYearMode = new AtomicBoolean(false);

    /**
     * Scene of the current request, set just before each delegate update so NiuSettingsReqImpl can
     * send and report it; -1 until the first update.
     */
    public static volatile int sReqScene = -1;

    /**
     * Highest settings version seen: seeded from NiuServerStorage in init and raised only when a
     * response carries a greater version.
     */
    private static AtomicInteger localSettingVersionCache = new AtomicInteger(0);

    /**
     * Runs on the main looper; each UPDATE_SETTINGS message starts one poll-scene fetch, and that
     * fetch queues the next message through repeatUpdate.
     */
    private static class RepeatHandler extends Handler {

        RepeatHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_SETTINGS) {
                NiuLogger.i(TAG, "do repeat update");
                NiuSettingsManager.updateNiuSettings(SCENE_POLL_REQ);
            }
        }
    }

    static {
        DELEGATE = IndividualManager.obtainManager("niu_settings_2021");
        HANDLER = new RepeatHandler();
    }

    public static JSONObject getAllNiuServerSettings() {
        return mNiuServerSettings;
    }

    public static int getLocalSettingVersion() {
        return localSettingVersionCache.get();
    }

    public static int getReqScene() {
        return sReqScene;
    }

    /**
     * 获取某个setting
     */
    @Deprecated
    public static <T> T obtain(Class<T> cls) {
        // Unlike the typed getters below, this passes any failure from the delegate straight to
        // the caller.
        return DELEGATE.obtain(cls);
    }

    /**
     * 获取本地默认配置
     *
     * @return settings
     */
    public static NiuLocalSettings getLocalSettings() {
        // Any failure is logged and turned into null, so callers of these getters must handle a
        // null settings object.
        try {
            return DELEGATE.obtain(NiuLocalSettings.class);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            NiuLogger.e(TAG, "getLocalSettings meet error, " + throwable);
            return null;
        }
    }

    /**
     * 获取新年后的本地默认配置
     *
     * @return settings
     */
    public static NiuLocalNewYearSettings getLocalNewYearSettings() {
        try {
            return DELEGATE.obtain(NiuLocalNewYearSettings.class);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            NiuLogger.e(TAG, "getLocalNewYearSettings meet error, " + throwable);
            return null;
        }
    }

    /**
     * 获取服务端缓存配置
     *
     * @return settings
     */
    public static NiuSettings getServerSettings() {
        try {
            return DELEGATE.obtain(NiuSettings.class);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            NiuLogger.e(TAG, "getServerSettings meet error, " + throwable);
            return null;
        }
    }

    /**
     * 获取新年后的服务端缓存settings
     *
     * @return settings
     */
    public static NiuNewYearSettings getServerNewYearSettings() {
        try {
            return DELEGATE.obtain(NiuNewYearSettings.class);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            NiuLogger.e(TAG, "getServerNewYearSettings meet error, " + throwable);
            return null;
        }
    }

    public synchronized static void init(final Context context) {
        NiuLogger.i(TAG, "init is called");
        // init is synchronized, so this check and the flag set below cannot interleave across
        // threads, and repeated calls do nothing.
        if (hasInit.get()) {
            return;
        }
        // Hands the delegate a factory rather than a built config; the config it creates routes
        // fetches through NiuSettingsReqImpl.
        DELEGATE.init(new LazyConfig() {

            @Override
            public SettingsConfig create() {
                return new SettingsConfig.Builder()
                        .context(context)
                        .requestService(new NiuSettingsReqImpl())
                        .build();
            }
        });
        hasInit.compareAndSet(false, true);
        // Seeds the version cache from storage, so a response carrying the already stored version
        // fires no upgrade event.
        localSettingVersionCache.set(NiuServerStorage.getVersion());
        registerListener(new SettingsUpdateListener() {
            @Override
            public void onSettingsUpdate(SettingsData settings) {
                handleSettingsUpdate(settings);
            }
        }, false);

        NiuLogger.d(TAG, "addLifecycleCallback called");
        LifeCycleManager.getInstance().addLifecycleCallback(mCallback);
    }

    private static void handleEnterForeground() {
        NiuLogger.i(TAG, "handleEnterForeground called");
        // 切换到前台过程中，如果超过了polling周期，
        // 则发送一次更新请求
        boolean pollNotExecuteFor30s = sLastUpdateSettingsTime != 0 && NiuServerStorage.getSettingsRepeatInterval() >= MIN_INTERVAL
                && System.currentTimeMillis() - sLastUpdateSettingsTime
                > NiuServerStorage.getSettingsRepeatInterval() * 1000L;

        if (pollNotExecuteFor30s) {
            NiuLogger.i(TAG, "enter foreground called, lost poll or never success, update settings now");
            updateNiuSettings(SCENE_ENTER_FOREGROUND);
        }
    }

    public static void registerListener(SettingsUpdateListener listener, boolean isNotifyImmediately) {
        if (DELEGATE != null) {
            DELEGATE.registerListener(listener, isNotifyImmediately);
        }
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        DELEGATE.unregisterListener(listener);
    }

    /**
     * 更新牛settings
     */
    public synchronized static void updateNiuSettings(int scene) {
        NiuLogger.i(TAG, "updateNiuSettings: scene is " + scene);

        // Teen mode and Android below API 19 (KITKAT) skip the fetch, and these early returns
        // leave the scene and the last-request time unchanged.
        if (NiuSDKConfigManager.getInstance().isTeenMode() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            NiuLogger.i(TAG, "updateSettings called, return; but os version is lower than 4.4, or is TeenMode ? " + NiuSDKConfigManager.getInstance().isTeenMode());
            return;
        }

        // did不空才拉取配置
        if (TextUtils.isEmpty(NiuSDKConfigManager.getInstance().getDeviceId())) {
            NiuLogger.i(TAG, "deviceId is empty, return");
            return;
        }

        // Both methods lock the class, so calling init here re-enters the lock already held
        // instead of blocking.
        if (!hasInit.get()) {
            init(NiuSDKConfigManager.getInstance().getContext());
        }
        // Must be set before updateSettings, because the request service reads the scene through
        // getReqScene.
        sReqScene = scene;
        DELEGATE.updateSettings(true);
        // Stamped once the call is issued, whatever its outcome, so handleEnterForeground measures
        // from the last attempt.
        sLastUpdateSettingsTime = System.currentTimeMillis();
    }

    /**
     * 定时轮询更新settings
     */
    public static void repeatUpdate() {
        NiuLogger.i(TAG, "repeatUpdate is called");
        // If any of these conditions holds, no message is queued and polling stops until a later
        // request reaches repeatUpdate again.
        if (!NiuSDKConfigManager.getInstance().isTeenMode() && !DeviceManager.getInstance().isDeviceErrorBlocked()
                && !NiuSDKApiManager.getInstance().isLowDevice()) {
            // Clearing first keeps at most one poll pending, since each finished request calls
            // this again.
            HANDLER.removeMessages(UPDATE_SETTINGS);
            int period = NiuServerStorage.getSettingsRepeatInterval();
            // Example: a stored 20 falls back to 180 and queues the poll in 180000 ms; a stored 60
            // queues it in 60000 ms.
            if (period < MIN_INTERVAL) {
                period = THREE_MIN;
            }
            int repeatInterval = period * 1000;
            NiuLogger.i(TAG, "repeat update: " + repeatInterval + " ms");
            HANDLER.sendEmptyMessageDelayed(UPDATE_SETTINGS, repeatInterval);
        }
    }

    private static void handleSettingsUpdate(SettingsData response) {
        // A response without app settings leaves both the stored JSON and the version cache
        // untouched.
        if (response == null || response.getAppSettings() == null) {
            return;
        }
        mNiuServerSettings = response.getAppSettings();

        // 如果本地的版本小于服务端的版本，则回调事件，通知settings升级啦
        int newVersion = response.getAppSettings().optInt("version");
        if (newVersion > localSettingVersionCache.get()) {
            NiuSettingsUpdateEvent event = new NiuSettingsUpdateEvent();
            event.upgrade = true;
            NiuEventBus.post(event);
            localSettingVersionCache.set(newVersion);
        }
    }

    /**
     * Only the foreground transition does anything; entering the background is just logged.
     */
    private static final LifeCycleManager.AppLifecycleCallback mCallback = new LifeCycleManager.AppLifecycleCallback() {

        @Override
        public void onEnterBackground() {
            NiuLogger.i(TAG, "onEnterBackground is called");
        }

        @Override
        public void onEnterForeground() {
            NiuSettingsManager.handleEnterForeground();
        }

        public void onActivityDestroyed(Activity activity) {

        }
    };
}
