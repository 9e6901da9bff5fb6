/*
 * Implements the INiuSDKApi entry point that a host app calls to start and drive the SDK. Init
 * waits until host settings arrive through updateSettings or HostAppConfig reports a cache.
 * innerInit then runs once: it wires the managers, Bullet bridge methods and event listeners, and
 * sets sdkInit. Most public methods check sdkInit and AppSdkStatusManager's enable switch. Before
 * init, timer, schema, feed-show and observer calls are parked in NiuSDKApiManager or in fields,
 * and handlePending replays them. openSchema first saves the schema's enter_from. It then applies
 * the readiness, restriction and request-block rules, and rewrites the schema. Finally it sends it
 * to a Bullet page, a niu2021 handler or back to the host.
 */
package com.bytedance.ug.sdk.niu.impl.keep;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.bytedance.ies.geckoclient.GeckoClient;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager;
import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletNiuConnector;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus;
import com.bytedance.ug.sdk.niu.api.bullet.INiuSDKDepend;
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv;
import com.bytedance.ug.sdk.niu.api.bullet.adapter.INiuSDKInitCallback;
import com.bytedance.ug.sdk.niu.api.callback.INiuFuQiStatusObserver;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.callback.ITaskTimerStatusObserver;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKStatusManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.report.NiuReportTracker;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceResultListener;
import com.bytedance.ug.sdk.niu.base.log.NiuDeviceInfoUtil;
import com.bytedance.ug.sdk.niu.base.log.NiuEventLogger;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.log.SdkInfo;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkWrapper;
import com.bytedance.ug.sdk.niu.base.settings.AppSdkStatusManager;
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsColdStartRetry;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.settings.ShareSetting;
import com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting;
import com.bytedance.ug.sdk.niu.impl.bullet.BulletNiuConnector;
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.ShareDialogManager;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.CheckAppsInfoMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.DisableDialogMutexMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.FetchBridgeMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetAppInfoMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.method.GetLocalStorageMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.method.GetDeviceInfoMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetNestedItemMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.method.GetNetworkStatusMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetNiuVersionMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.method.GetPopupStatusMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetSharePanelMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetStorageItemMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.method.GetTimeMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetUserInfoMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.IsAppInstalledMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.LoginMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.NiuXSetRainBeginMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.OpenAppStoreMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.PreCtxMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.ShareJsbMethod;
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.ShowToastJsbMethod;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.device.DeviceDialogManager;
import com.bytedance.ug.sdk.niu.impl.device.score.DevicePerfScorer;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.settings.NiuSettingsListener;
import com.bytedance.ug.sdk.niu.impl.utils.ActivityUtils;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfigImpl;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.init.LuckyCatSDKInitializer;
import com.bytedance.ug.sdk.niu.impl.luckycat.preload.NiuPreloadWindowManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.ui.CachedMoneyFragment;
import com.bytedance.ug.sdk.niu.impl.preheat.PopupWindowsManager;
import com.bytedance.ug.sdk.niu.impl.rain.NiuRainPeriodManager;
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareTokenUtils;
import com.bytedance.ug.sdk.niu.impl.task.LanternNotificationTask;
import com.bytedance.ug.sdk.niu.impl.task.TaskTimerCardManager;
import com.bytedance.ug.sdk.niu.impl.task.TaskTimerGoldManager;
import com.bytedance.ug.sdk.niu.impl.task.UploadAppsStatusManager;
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuSDKImpl implements INiuSDKApi {

    private static final String TAG = "NiuSDKImpl";

    /**
     * Status observer given before init. It is held strongly, replaces any earlier one, and
     * handlePending registers it once init finishes.
     */
    private INiuSDKStatusObserver iNiuSDKStatusObserver;
    /**
     * Pre-init task-timer observer, held only weakly. If the host keeps no other reference, it can
     * be collected before handlePending and is then never registered. There is one slot, so the
     * last call wins.
     */
    private WeakReference<ITaskTimerStatusObserver> iTaskTimerStatusObserver;
    /**
     * Pre-init FuQi observer, held weakly in a single slot like the task-timer observer above.
     */
    private WeakReference<INiuFuQiStatusObserver> iNiuFuQiStatusObserver;

    /**
     * Set by the first onFeedShow that runs after init and never cleared here, so the feed-show
     * work runs at most once per instance.
     */
    private volatile boolean mIsFeedShow;
    /**
     * Cache for enablePreCreateTaskTab. mIsInitPreloadWindow marks that mEnablePreloadWindow
     * already holds the computed answer.
     */
    private volatile boolean mIsInitPreloadWindow = false;
    private volatile boolean mEnablePreloadWindow = false;

    /**
     * Created lazily on the main looper by openSchema. mResetNetBlockRunnable is one reusable task
     * that clears the request-block flag. Removing it before re-posting restarts the block window
     * instead of stacking several resets.
     */
    private Handler mMainHandler;
    private Runnable mResetNetBlockRunnable;

    /**
     * Does nothing; all setup happens through init or initWithCallBack.
     */
    @Override
    public void register(Application application) {

    }

    @Override
    public void init(Application application, NiuSDKConfig config) {
        // Same as initWithCallBack with no callback, so no onInitStart or onInitFinish
        // notifications are sent.
        initWithCallBack(application, config, null);
    }

    @Override
    public void initWithCallBack(Application application, NiuSDKConfig config, final INiuSDKInitCallback iNiuSDKInitCallback) {
        // A debug config raises logging to VERBOSE before the version check, so even the
        // early-return message below is logged.
        if(config!= null && config.isDebug()) {
            NiuLogger.setLogLevel(Log.VERBOSE);
        }
        // Below API 19 (Android 4.4) nothing is initialized and the callback never fires. Every
        // guarded method then keeps seeing sdkInit as false and returns its not-ready value.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            NiuLogger.debug(TAG, "initWithCallBack called, but os version is lower than 4.4, return ");
            return;
        }

        NiuLogger.debug(TAG, "init() called with: application = [" + application + "], config = [" + config + "]");

        // 满足两个条件之一即初始化
        // 1. host settings update
        // 2. cache create or read finish

        // 之前已经初始化了
        if (sdkInit.get()) {
            NiuLogger.debug(TAG, "SDK已经初始化过了，此次初始化操作忽略，return");
            return;
        }

        // The dark mode event is reported on every call that gets past the already-initialized
        // check. This happens even when innerInit later returns early because the SDK is disabled.
        if(config != null && config.getEventConfig() != null) {
            NiuEventReporter.reportDarkModeEvent(application, config.getEventConfig());
        }

        // onInitStart fires before any wait for settings. onInitFinish comes only from innerInit
        // after a full init, so a disabled SDK produces a start without a finish.
        if (iNiuSDKInitCallback != null) {
            iNiuSDKInitCallback.onInitStart(config);
        }

        // Init runs now if updateSettings has already been called or a cached settings copy
        // exists. Otherwise it is deferred to the next updateSettings through
        // mAppSettingsUpdateCallback.
        if (sdkUpdatedSettings.get() || HostAppConfig.getCacheStatus()) {
            NiuLogger.debug(TAG, "sdkUpdatedSettings.get() == true  or niu-sdk already has cache, inner init directly");
            innerInit(application, config, iNiuSDKInitCallback);
        } else {
            NiuLogger.debug(TAG, "sdkUpdatedSettings.get() == false, mAppSettingsUpdateCallback is null? " + (mAppSettingsUpdateCallback == null));
            // Only the first deferred call builds the callback. A second initWithCallBack before
            // settings arrive keeps the first call's application, config and init callback.
            if (mAppSettingsUpdateCallback == null && !sdkInit.get()) {
                mAppSettingsUpdateCallback = new IAppSettingsUpdateCallback() {
                    @Override
                    public void onAppSettingsUpdate() {
                        innerInit(application, config, iNiuSDKInitCallback);
                        NiuLogger.debug(TAG, "SDK init 正常执行完毕");
                    }
                };
            }
        }
    }


    /**
     * One-shot hook that updateSettings fires to run a deferred innerInit.
     */
    private interface IAppSettingsUpdateCallback {
        void onAppSettingsUpdate();
    }

    /**
     * Non-null only while an init is waiting for settings; innerInit sets it back to null after a
     * full init.
     */
    private IAppSettingsUpdateCallback mAppSettingsUpdateCallback;
    /**
     * True once innerInit has completed. It is the gate that nearly every public method checks
     * before doing work.
     */
    private volatile AtomicBoolean sdkInit = new AtomicBoolean(false);
    /**
     * Set by the first updateSettings call and never reset, so any later init call skips the wait
     * for settings.
     */
    private AtomicBoolean sdkUpdatedSettings = new AtomicBoolean(false);

    @Override
    public void updateSettings(JSONObject settings) {
        NiuLogger.debug(TAG, "updateSettings is called");
        // The flag is marked first, so an init call arriving after this point goes straight to
        // innerInit instead of registering a callback.
        sdkUpdatedSettings.compareAndSet(false, true);
        HostAppConfig.updateSdkConfig(settings);
        // Each settings update fires the waiting callback again until innerInit completes and
        // clears it. If innerInit returns early because the SDK is disabled, the callback stays
        // and the next update retries.
        if (mAppSettingsUpdateCallback != null) {
            NiuLogger.debug(TAG, "updateSettings, callback.onUpdate is called");
            mAppSettingsUpdateCallback.onAppSettingsUpdate();
        }
    }

    /**
     * Guards onDeviceIdUpdateInner, so the device-id driven settings request and device scoring
     * run at most once per instance.
     */
    private volatile AtomicBoolean mIsInitDidData = new AtomicBoolean(false);


    /**
     * Synchronized on the instance, like onDeviceIdUpdateInner. The sdkInit check makes repeated
     * calls after the first full init return at once. The enable switch is read again on every
     * call, so a disabled SDK leaves sdkInit false and nothing registered.
     */
    private synchronized void innerInit(Application application, NiuSDKConfig config, INiuSDKInitCallback iNiuSDKInitCallback) {
        NiuLogger.debug(TAG, "innerInit() called with: application = [" + application + "], config = [" + config + "], iNiuSDKInitCallback = [" + iNiuSDKInitCallback + "]");
        AppSdkStatusManager.getInstance().init();
        if (!AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            return;
        }
        if (sdkInit.get()) {
            return;
        }
        // The config manager is initialized first because the steps below read its context, device
        // id and async executor.
        NiuSDKConfigManager.getInstance().init(application, config);
        NiuApiFactory.registerInterceptors();
        //初始化NiuSettingsManager
        NiuSettingsManager.init(NiuSDKConfigManager.getInstance().getContext());

        // Device info loads off the calling thread; nothing below waits for it to finish.
        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                NiuLogger.debug(TAG, "innerInit();  DeviceInfoUtil.init;");
                NiuDeviceInfoUtil.init(NiuSDKConfigManager.getInstance().getContext());
            }
        });
        reportInitEvent();
        // When the config already carries a device id, settings are requested right away.
        // Otherwise ConfigUpdateManager delivers the id later and onDeviceIdUpdateInner does the
        // same work then. Java monitors are reentrant, so a synchronous callback inside this
        // synchronized method does not deadlock.
        String configDid = NiuSDKConfigManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(configDid)) {
            NiuLogger.debug(TAG, "onConfigUpdate from ConfigUpdateManager");
            ConfigUpdateManager.getInstance().init(new ConfigUpdateManager.ICallback() {
                @Override
                public void onConfigUpdate(String did) {
                    onDeviceIdUpdateInner(did);
                }
            });
        } else {
            NiuLogger.debug(TAG, "onConfigUpdate from self");
            onDeviceIdUpdateInner(configDid);
        }

        // getInstance is called only so the singleton is created at this point.
        TimeManager.getInstance();
        // Registers the host-supplied Bullet depend, if any, and the SDK's own bridge method list
        // with NiuBulletEnv.
        initBulletDepend(config);
        initSDKDepend();

        // Runs each time a CommonParamsFirstSuccessEvent is posted. It starts popup and app-status
        // upload work and replays any schema or feed show still pending. The schema is cleared
        // before opening it, because openSchema stores it again as pending whenever the SDK is not
        // ready.
        NiuEventBus.register(new EventListener<CommonParamsFirstSuccessEvent>() {
            @Override
            public void onCall(CommonParamsFirstSuccessEvent commonParamsFirstSuccessEvent) {
                NiuLogger.debug(TAG, "onCall() CommonParamsFirstSuccessEvent");
                PopupWindowsManager.getInstance();
                UploadAppsStatusManager.getInstance().tryUploadAppsStatus("app");
                String pendingSchema = NiuSDKApiManager.getInstance().getPendingSchema();
                if (!TextUtils.isEmpty(pendingSchema)) {
                    NiuSDKApiManager.getInstance().setPendingSchema("");
                    openSchema(NiuSDKConfigManager.getInstance().getContext(), pendingSchema);
                }

                if (NiuSDKApiManager.getInstance().isPendingFeedShow()) {
                    NiuLogger.debug(TAG, "CommonParamsFirstSuccessEvent() isPendingFeedShow()");
                    onFeedShow();
                }
            }
        });
        // These managers are created and registered before sdkInit is set, so the timer and
        // observer calls replayed by handlePending find them ready.
        DeviceManager.getInstance().init(application);
        NiuShareManager.getInstance().init(application);
        TaskTimerCardManager.getInstance().init();
        TaskTimerGoldManager.getInstance().register();
        NiuSettingsManager.registerListener(new NiuSettingsListener(), true);
        NiuRainPeriodManager.getInstance();//提前创建实例
        DeviceDialogManager.getInstance();//提前创建实例
        // The same LuckyCatNiuConfigImpl instance is handed to LuckyCatSDK and, once init is done,
        // registered as an SDK status observer.
        LuckyCatNiuConfigImpl luckyCatNiuConfig = new LuckyCatNiuConfigImpl();
        LuckyCatSDK.setLuckyCatNiuConfig(luckyCatNiuConfig);
        LuckyCatSDKInitializer.INSTANCE.initAsync();
        NiuLogger.debug(TAG, "SDK init 正常执行完毕");
        // sdkInit must become true before handlePending, because the replayed methods check it and
        // would otherwise store their work as pending again. Clearing the callback stops later
        // updateSettings calls from re-entering init.
        sdkInit.set(true);
        mAppSettingsUpdateCallback = null;
        handlePending();
        if (iNiuSDKInitCallback != null) {
            iNiuSDKInitCallback.onInitFinish(config);
        }

        // Registered directly because sdkInit is now true. It is added after any status observer
        // that was queued before init.
        addNiuSDKStatusObserver(luckyCatNiuConfig);
        LanternNotificationTask.INSTANCE.register();
        NiuLogger.debug(TAG, "api_version_code is " + SdkInfo.getApiVersionCode());
        NiuLogger.debug(TAG, "sdk_version_code is " + SdkInfo.getSdkVersionCode());
    }

    /**
     * Empty ids return without setting the once-flag, so an empty id followed by a real one still
     * triggers the work. The first call with a non-empty id registers the cold-start retry,
     * requests settings and scores the device. Later calls return at once.
     */
    private synchronized void onDeviceIdUpdateInner(String did) {
        NiuLogger.debug(TAG, "onDeviceIdUpdateInner() called with: did = [" + did + "]");
        if (mIsInitDidData.get()) {
            NiuLogger.debug(TAG, "onDeviceIdUpdateInner() called, misInitDidData is true, return");
            return;
        }
        if (TextUtils.isEmpty(did)) {
            NiuLogger.debug(TAG, "onDeviceIdUpdateInner() called, did is empty, return");
            return;
        }
        mIsInitDidData.set(true);
        NiuSettingsColdStartRetry.getInstance().registerColdStartFailEvent();
        // Chooses SCENE_COLD_START_REQ when HostAppConfig reports a prior settings request status,
        // and SCENE_FIRST_REQ otherwise.
        if(HostAppConfig.getNiuSettingReqStatus()) {
            NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_COLD_START_REQ);
        } else {
            NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_FIRST_REQ);
        }
        DevicePerfScorer.getInstance().scoreDevice();
    }

    // SDK init完成后，处理pending中的内容
    private void handlePending() {
        // Each NiuSDKApiManager pending value is cleared before its method runs, so the replayed
        // call is not queued again. The observer fields are left as they are.
        NiuLogger.debug(TAG, "handlePending() called");
        // A weakly held observer that was already collected is skipped.
        if (this.iNiuFuQiStatusObserver != null && this.iNiuFuQiStatusObserver.get() != null) {
            addFuQiStatusObserver(this.iNiuFuQiStatusObserver.get());
        }

        if (this.iNiuSDKStatusObserver != null) {
            addNiuSDKStatusObserver(this.iNiuSDKStatusObserver);
        }

        if (this.iTaskTimerStatusObserver != null && this.iTaskTimerStatusObserver.get() != null) {
            addTaskTimerStatusObserver(this.iTaskTimerStatusObserver.get());
        }

        if (NiuSDKApiManager.getInstance().isPendingStartTimer()) {
            NiuSDKApiManager.getInstance().setPendingStartTimer(false);
            startTimer();
        }

        // Zero or less means nothing is pending. For example, a stored 30 is reset to 0 and then
        // passed to setConsumeDuration(30).
        int timeDuration = NiuSDKApiManager.getInstance().getPendingTimerDuration();
        if (timeDuration > 0) {
            NiuSDKApiManager.getInstance().setPendingTimerDuration(0);
            setConsumeDuration(timeDuration);
        }

        String pendingSchema = NiuSDKApiManager.getInstance().getPendingSchema();
        if (!TextUtils.isEmpty(pendingSchema)) {
            NiuLogger.debug(TAG, "handlePending() openSchema()");
            NiuSDKApiManager.getInstance().setPendingSchema("");
            openSchema(NiuSDKConfigManager.getInstance().getContext(), pendingSchema);
        }

        if (NiuSDKApiManager.getInstance().isPendingFeedShow()) {
            NiuLogger.debug(TAG, "handlePending() isPendingFeedShow()");
            onFeedShow();
        }
    }

    /**
     * Returns silently when config or its Bullet depend is null, leaving NiuBulletEnv's depend
     * unset.
     */
    private void initBulletDepend(NiuSDKConfig config) {
        // NiuBullet依赖，由宿主在init时通过config传入
        if(config != null && config.getNiuBulletDepend() != null) {
            NiuLogger.debug(TAG, "initBulletDepend() called with: config = [" + config + "]");
            NiuBulletEnv.INSTANCE.setDepend(config.getNiuBulletDepend());
        }
    }

    private void initSDKDepend() {
        // 注册Niu提供给Bullet的XBridge方法
        NiuBulletEnv.INSTANCE.setSdkDepend(new INiuSDKDepend() {
            @Override
            public List<Class<? extends XBridgeMethod>> getNiuBridgeMethodClasses() {
                List<Class<? extends XBridgeMethod>> ret = new ArrayList<>();
                ret.add(GetAppInfoMethod.class);
                ret.add(GetNiuVersionMethod.class);
                ret.add(GetNestedItemMethod.class);
                ret.add(GetStorageItemMethod.class);
                ret.add(GetUserInfoMethod.class);

                ret.add(GetPopupStatusMethod.class);

                ret.add(GetDeviceInfoMethod.class);
                ret.add(GetNetworkStatusMethod.class);
                ret.add(GetTimeMethod.class);
                ret.add(ShowToastJsbMethod.class);

                ret.add(LoginMethod.class);
                ret.add(IsAppInstalledMethod.class);
                ret.add(OpenAppStoreMethod.class);
                ret.add(CheckAppsInfoMethod.class);

                ret.add(ShareJsbMethod.class);
                ret.add(GetSharePanelMethod.class);

                ret.add(GetLocalStorageMethod.class);
                ret.add(PreCtxMethod.class);
                ret.add(NiuXSetRainBeginMethod.class);
                ret.add(FetchBridgeMethod.class);
                ret.add(DisableDialogMutexMethod.class);

                return ret;
            }
        });
    }

    /**
     * Before init or while disabled, only a pending flag is set, and handlePending replays it. On
     * a restricted device the call is dropped and not queued. The card and gold timers always
     * start together.
     */
    @Override
    public void startTimer() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "startTimer is called, but sdk hadn't init");
            NiuSDKApiManager.getInstance().setPendingStartTimer(true);
            return;
        }
        if(NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.info(TAG, "startTimer() 命中禁用，return");
            return;
        }
        TaskTimerCardManager.getInstance().start();
        TaskTimerGoldManager.getInstance().start();
    }

    /**
     * Before init the duration is stored as pending, and handlePending applies it only if it is
     * above zero. After init, the same amount goes to both timer managers.
     */
    @Override
    public void setConsumeDuration(int timeDuration) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "setConsumeDuration is called, but sdk hadn't init");
            NiuSDKApiManager.getInstance().setPendingTimerDuration(timeDuration);
            return;
        }
        if(NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.info(TAG, "setConsumeDuration() 命中禁用，return");
            return;
        }
        TaskTimerCardManager.getInstance().addConsumeDuration(timeDuration);
        TaskTimerGoldManager.getInstance().addConsumeDuration(timeDuration);
    }

    /**
     * The pending start flag is cleared first, even before init, so a startTimer queued earlier is
     * cancelled by a later stopTimer.
     */
    @Override
    public void stopTimer() {
        NiuSDKApiManager.getInstance().setPendingStartTimer(false);
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "stopTimer is called, but sdk hadn't init");
            return;
        }
        TaskTimerCardManager.getInstance().stop();
        TaskTimerGoldManager.getInstance().stop();
    }

    /**
     * Returns false before init and on restricted devices. Otherwise it is true while either the
     * card timer or the gold timer is running.
     */
    @Override
    public boolean isTiming() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "stopTimer is called, but sdk hadn't init");
            return false;
        }
        if(NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.info(TAG, "isTiming() 命中禁用，return");
            return false;
        }
        // 如果两个Timer中任何一个启动即为倒计时中
        return TaskTimerCardManager.getInstance().isTimerRunning() || TaskTimerGoldManager.getInstance().isStarted();
    }

    /**
     * Before init, only the latest observer is kept (weakly) for handlePending. After init it is
     * added to both timer managers.
     */
    @Override
    public void addTaskTimerStatusObserver(ITaskTimerStatusObserver observer) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            this.iTaskTimerStatusObserver = new WeakReference<ITaskTimerStatusObserver>(observer);
            NiuLogger.debug(TAG, "addTaskTimerStatusObserver is called, but sdk hadn't init");
            return;
        }
        TaskTimerCardManager.getInstance().addTaskTimerStatusObserver(observer);
        TaskTimerGoldManager.getInstance().addTaskTimerStatusObserver(observer);
    }

    /**
     * Same pattern as the task-timer observer: one weak pre-init slot, then registration with both
     * managers.
     */
    @Override
    public void addFuQiStatusObserver(INiuFuQiStatusObserver observer) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            this.iNiuFuQiStatusObserver = new WeakReference<INiuFuQiStatusObserver>(observer);
            return;
        }
        TaskTimerCardManager.getInstance().addNiuFuQiStatusObserver(observer);
        TaskTimerGoldManager.getInstance().addNiuFuQiStatusObserver(observer);
    }

    /**
     * Returns 0 when not ready; otherwise the value comes from TimeManager.
     */
    @Override
    public long getServerTime() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            return 0;
        }
        return TimeManager.getInstance().getServerTime();
    }

    /**
     * Ignored entirely before init, not queued. innerInit itself reads the device id or waits on
     * ConfigUpdateManager for it.
     */
    @Override
    public void onDeviceIdUpdate(String did) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "onDeviceIdUpdate is called, but sdk hadn't init");
            return;
        }
        onDeviceIdUpdateInner(did);
    }

    @Override
    public boolean isNiuSDKSchema(String schema) {
        try {
            Uri uri = Uri.parse(schema);
            if ("niu2021".equals(uri.getHost())) {
                return true;
            }
            if("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                return NetworkWrapper.isNiuPath(schema);
            }
        } catch (Throwable th) {
            NiuLogger.error(TAG, th.getMessage());
        }
        return false;
    }

    @Override
    public boolean isNiuBulletSchema(String schema) {
        if (!sdkInit.get() || TextUtils.isEmpty(schema)) {
            NiuLogger.debug(TAG, "isNiuBulletSchema called, sdkInit is false or schema is empty, return false");
            return false;
        }
        Uri uri = Uri.parse(schema);
        if ("niu2021".equals(uri.getHost())) {
            NiuLogger.debug(TAG, "host is " + uri.getHost());
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null || pathSegments.size() <= 0) {
                NiuLogger.debug(TAG, "isNiuBulletSchema called, pathSegments null or size = 0, return false");
                return false;
            }
            String firstPathSegment = pathSegments.get(0);
            NiuLogger.debug(TAG, "firstPathSegment is " + firstPathSegment);
            if ("lynx_page".equals(firstPathSegment) || "lynx_popup".equals(firstPathSegment)) {
                return true;
            }
        }
        return false;
    }

    private String getEnterFromSchema(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return "";
        }

        Uri uri = Uri.parse(schema);
        String scheme = uri.getScheme();
        boolean isWebSchema = "http".equals(scheme) || "https".equals(scheme);

        // 非网页schema时，从url参数中取出内层链接
        if (!isWebSchema) {
            String innerUrl = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(innerUrl)) {
                return "";
            } else {
                uri = Uri.parse(Uri.decode(innerUrl));
            }
        }
        // Recomputed because uri may now be the inner link. An inner link that is not http or
        // https yields an empty string.
        isWebSchema = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        if (isWebSchema) {
            String enterFrom = uri.getQueryParameter("enter_from");
            if (TextUtils.isEmpty(enterFrom)) {
                enterFrom = uri.getQueryParameter("from");
            }
            if (!TextUtils.isEmpty(enterFrom)) {
                return Uri.decode(enterFrom);
            }
        }
        return "";
    }

    @Override
    public void openSchema(Context context, String schema) {
        NiuLogger.debug(TAG, "openSchema is called, schema is " + schema);
        // The schema's enter_from is stored before any gate, so rejected or queued schemas still
        // save it under niu_sdk_enter_from.
        trySaveSchema(schema);
        // When not ready, the schema is reported as sdk_disable and stored as the single pending
        // schema. handlePending or the common-params event replays it later.
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "openSchema is called, but sdk hadn't init");
            NiuReportTracker.report("sdk_disable");
            NiuSDKApiManager.getInstance().setPendingSchema(schema);
            return;
        }
        // Restricted devices report forbidden and drop the schema without queuing it.
        if(NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuReportTracker.report("forbidden");
            NiuLogger.debug(TAG, "openSchema() 命中禁用，return");
            return;
        }

        // schema要求时，在服务端配置的时间内阻塞网络请求
        if(!TextUtils.isEmpty(schema) && schema.contains("niu_block_request=1")) {
            JsonObject perfSwitchModel = NiuServerStorage.getPerfSwitchModel();
            if(perfSwitchModel != null) {
                long blockTime = 0;
                try {
                    // The model goes through Gson into a JSONObject to read niu_block_time. A
                    // missing key or a JSONException leaves blockTime at 0, so no block is set.
                    blockTime = new JSONObject(new Gson().toJson(perfSwitchModel)).optLong("niu_block_time", 0L);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                NiuLogger.debug(TAG, "blockTime = " + blockTime);
                // blockTime is passed to postDelayed, so it is in milliseconds. With 3000, the
                // block flag clears 3 s after the latest blocking openSchema, because any earlier
                // scheduled reset is removed first.
                if(blockTime > 0) {
                    NiuSDKApiManager.getInstance().setIsBlockRequest(true);
                    if (mMainHandler == null) {
                        mMainHandler = new Handler(Looper.getMainLooper());
                    }

                    if (mResetNetBlockRunnable != null) {
                        mMainHandler.removeCallbacks(mResetNetBlockRunnable);
                    }

                    if (mResetNetBlockRunnable == null) {
                        mResetNetBlockRunnable = new Runnable() {
                            @Override
                            public void run() {
                                NiuSDKApiManager.getInstance().setIsBlockRequest(false);
                            }
                        };
                    }
                    mMainHandler.postDelayed(mResetNetBlockRunnable, blockTime);
                }
            }
        }

        // These flags are computed from the schema as passed in, before it may be rewritten below.
        // Later branches therefore use the original schema's LuckyCat and force-refresh status.
        boolean isMainPageSchema = SchemaUtils.isMainPageSchema(schema);
        boolean isInPreheat = DeviceManager.getInstance().isInPreheatPeriod();
        boolean canGoToTaskTabTab = !isInPreheat;
        boolean isLuckyCatSchema = SchemaUtils.isLuckyCatSchema(schema);
        boolean isForceRefresh = SchemaUtils.isForceRefreshSchema(schema);

        // Outside the preheat period, any schema that is not a main-page schema is replaced by the
        // fixed main proxy schema with enter_from=expired. During preheat the original schema is
        // kept.
        if (canGoToTaskTabTab && !isMainPageSchema) {
            NiuLogger.debug(TAG, "on in progress() go to main page;");
            schema = "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dexpired";
        }

        // Proxy schemas, including that replacement, are converted to their normal form before
        // dispatch.
        if (SchemaUtils.isProxySchema(schema)) {
            schema = SchemaUtils.convertProxySchema(schema);
            NiuLogger.debug(TAG, "change proxy schema to normal schema, schema is " + schema);
        }

        // 判断schema是否是bullet页面的
        if (isNiuBulletSchema(schema)) {
            NiuLogger.debug(TAG, "current schema is bullet schema, openBulletSchema, return");
            NiuReportTracker.report("bullet_schema");
            checkOpenBulletSchema(context, schema);
            return;
        }

        try {
            // Schemas with host niu2021 are handled here. Any other host is reported as
            // non_niu2021 and handed to the host app's openSchema.
            Uri uri = Uri.parse(schema);
            if ("niu2021".equals(uri.getHost())) {
                // niu_union forwards its target_page, when present, to the host. It then always
                // runs the account-conflict check and stops.
                if ("/niu_union".equals(uri.getPath())) {
                    NiuLogger.debug(TAG, "host is niu_union");
                    String targetPage = uri.getQueryParameter("target_page");
                    if (!TextUtils.isEmpty(targetPage)) {
                        NiuSDKConfigManager.getInstance().openSchema(NiuSDKConfigManager.getInstance().getContext(), targetPage);
                    }
                    DeviceDialogManager.getInstance().checkAccountConflict(schema);
                    return;
                } else if (SchemaUtils.canChangeTaskTab(schema) && !canGoToTaskTabTab) {
                    NiuLogger.debug(TAG, "canChangeTaskTab() is true; goToTaskTab()");
                    String enterFrom = uri.getQueryParameter("enter_from");
                    NiuSDKConfigManager.getInstance().goToTaskTab(LifeCycleManager.getInstance().getTopActivity(), enterFrom);
                    return;
                } else if (isLuckyCatSchema && PreloadPageManager.INSTANCE.isApiVersionSupported()) {
                    try {
                        // 非push进入时，尝试复用缓存的页面
                        String url = Uri.decode(uri.getQueryParameter("url"));
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri1 = Uri.parse(url);
                            boolean isPushSchema = "push".equalsIgnoreCase(uri1.getQueryParameter("enter_from"));
                            if (!isPushSchema) {
                                String cachedFragmentUrl = PreloadPageManager.INSTANCE.getCachedFragmentUrl();
                                if (!TextUtils.isEmpty(cachedFragmentUrl)) {
                                    Uri uri2 = Uri.parse(cachedFragmentUrl);
                                    // 从url中读到的路径与缓存的url path相同
                                    if (uri2 != null && uri1 != null && TextUtils.equals(uri2.getPath(), uri1.getPath())
                                            && PreloadPageManager.INSTANCE.showCachedFragment(cachedFragmentUrl, isForceRefresh) ) {
                                        NiuLogger.debug(TAG, "host is wallet or profits, show cached fragment");
                                        return;
                                    }
                                } else {
                                    String keepAlivePath = PreloadPageManager.INSTANCE.getKeepAlivePath();
                                    if (!TextUtils.isEmpty(keepAlivePath) && url.contains(keepAlivePath)) {
                                        String addedParamUrl = LuckyCatConfigManager.getInstance().addCommonParams(url, true);
                                        if (PreloadPageManager.INSTANCE.showCachedFragment(addedParamUrl, isForceRefresh)) {
                                            NiuLogger.debug(TAG, "host is wallet or profits, show keep live fragment");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        NiuLogger.error(TAG, throwable.getMessage());
                    }
                }
                if ("/webview".equals(uri.getPath())) {
                    NiuLogger.debug(TAG, "host is webview");
                    Uri.Builder builder = uri.buildUpon();
                    builder.authority("polaris");
                    builder.path("");
                    String realOpenSchema = builder.build().toString();
                    NiuLogger.debug("open_schema", realOpenSchema);
                    // Skipped when the current LuckyCat page already shows this exact schema.
                    if (LuckyCatNiuStatusManager.INSTANCE.isSchemaForCurrentPage(realOpenSchema)) {
                        return;
                    }
                    LuckyCatSDK.openSchema(context, realOpenSchema);
                }
            } else {
                NiuLogger.debug(TAG, "niu-sdk can't open this schema, return it to host app");
                NiuReportTracker.report("non_niu2021");
                NiuSDKConfigManager.getInstance().openSchema(NiuSDKConfigManager.getInstance().getContext(), schema);
            }
        } catch (Throwable throwable) {
            // Any exception during dispatch is reported as exception and not rethrown.
            NiuReportTracker.report("exception");
            NiuLogger.error(TAG, throwable.getMessage());
        }
    }

    /**
     * If the Bullet plugin is ready, the page opens at once. Otherwise a dialog is shown on the
     * Activity behind context, when one is found, while the plugin loads.
     */
    private void checkOpenBulletSchema(Context context, final String schema) {
        final boolean isBulletPluginReady = NiuSDKConfigManager.getInstance().isBulletPluginReady(context);
        if (isBulletPluginReady) {
            NiuSDKConfigManager.getInstance().openBulletSchema(context, schema);
        } else {
            final ShareDialogManager dialogManager = new ShareDialogManager();
            Activity activity = ActivityUtils.findActivity(context);
            if (activity != null) {
                dialogManager.show(activity);
            }
            NiuSDKConfigManager.getInstance().loadBulletPlugin(context, new IBulletPluginLoadStatus() {
                @Override
                public void onLoadSuccess() {
                    NiuLogger.info(TAG, "bullet plugin load success");
                    // Visibility is read before dismiss, and the page opens only if the dialog
                    // still reported showing. A dialog that is no longer showing when loading
                    // finishes cancels the open.
                    boolean isShow = dialogManager.isDialogShowing();
                    dialogManager.dismiss();
                    if (isShow) {
                        NiuSDKConfigManager.getInstance().openBulletSchema(context, schema);
                    }
                }

                @Override
                public void onLoadFailed() {
                    NiuLogger.info(TAG, "bullet plugin load fail");
                    dialogManager.dismiss();
                }

            });
        }
    }

    /**
     * Before init, the observer is kept strongly in one slot, replacing any earlier one, and
     * handlePending adds it later.
     */
    @Override
    public void addNiuSDKStatusObserver(final INiuSDKStatusObserver iNiuSDKStatusObserver) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.info(TAG, "addNiuSDKStatusObserver is called, but sdk hadn't init");
            this.iNiuSDKStatusObserver = iNiuSDKStatusObserver;
            return;
        }

        NiuSDKStatusManager.getInstance().addObserver(iNiuSDKStatusObserver);
    }

    /**
     * Before init, this sets a pending flag that handlePending or the common-params event replays.
     * After init the work runs only on the first call, which also clears the pending flag.
     */
    @Override
    public void onFeedShow() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "onFeedShow is called, but sdk hadn't init");
            NiuSDKApiManager.getInstance().setPendingFeedShow(true);
            return;
        }

        if (mIsFeedShow) {
            NiuLogger.info(TAG, "onFeedShow mIsFeedShow = true; return");
            return;
        }

        mIsFeedShow = true;

        NiuSDKApiManager.getInstance().setPendingFeedShow(false);
        NiuLogger.debug(TAG, "onFeedShow start");
        DeviceDialogManager.getInstance().onReady();
        DialogActivityManager.tryShowDialog();
        UploadAppsStatusManager.getInstance().onFeedShow();
    }

    @Override
    public void onAccountRefresh(boolean isLogin) {
        NiuLogger.debug(TAG, "onAccountRefresh is called, isLogin is " + isLogin);

        // Ignored before init. Otherwise work runs only when the current user id, with null
        // treated as empty, differs from the last stored one.
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "onAccountRefresh is called, but sdk hadn't init");
            return;
        }

        String curUserId = NiuSDKConfigManager.getInstance().getUserId();
        NiuLogger.debug(TAG, "onAccountRefresh() curUserId = " + curUserId + "; NiuLocalStorage.getLastUserId() = " + NiuLocalStorage.getLastUserId());
        if (curUserId == null) {
            curUserId = "";
        }
        // The new id is stored before the device refresh, so a repeat call with the same id does
        // nothing.
        if (!NiuLocalStorage.getLastUserId().equals(curUserId)) {
            // 用户发生变化，把最新的userId保存下来
            NiuLocalStorage.setLastUserId(curUserId);
            // Read before the refresh so onSuccess can compare them with the values DeviceManager
            // leaves behind.
            final String lastActHash = NetworkManager.getInstance().getNiuActHash();
            final String lastNiuBase = NetworkManager.getInstance().getNiuBase();
            DeviceManager.getInstance().onAccountRefresh(isLogin, new DeviceResultListener() {
                @Override
                public void onSuccess() {
                    // isChange is true if either old value was empty or differs from the new one.
                    // For example, an empty old act hash forces a settings request even when the
                    // new hash is also empty.
                    boolean isChange = !(!TextUtils.isEmpty(lastActHash) && lastActHash.equals(NetworkManager.getInstance().getNiuActHash()))
                            || !(!TextUtils.isEmpty(lastNiuBase) && lastNiuBase.equals(NetworkManager.getInstance().getNiuBase()));
                    if(isChange) {
                        NiuLogger.debug(TAG, "onAccountRefresh() isChange; updateNiuSettings()");
                        // 保持最新
                        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
                    }
                    NiuLogger.error(TAG, "onAccountRefresh() onAccountRefresh onSuccess() isChange = " + isChange);
                }

                @Override
                public void onFailed() {
                    NiuLogger.error(TAG, "onAccountRefresh() onAccountRefresh onFailed()");
                    NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
                }
            });
            // Runs right after the refresh is started, without waiting for its result.
            NiuRainPeriodManager.getInstance().refreshOnEvent(isLogin);
        }
    }

    /**
     * Unlike most methods here, this runs without the init or enable check.
     */
    @Override
    public void onTeenModeRefresh(boolean isTeenMode) {
        NiuLogger.debug(TAG, "onTeenModeRefresh is called, isTeenMode is " + isTeenMode);
        NiuRainPeriodManager.getInstance().refreshOnTimeChange(isTeenMode);
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
    }

    /**
     * Stores the extracted enter_from, which is empty when none is found, so each openSchema
     * overwrites the previous value. Storage errors are logged and ignored.
     */
    private void trySaveSchema(String schema) {
        try {
            StorageUtil.putStorage("niu_sdk_enter_from", getEnterFromSchema(schema));
        } catch (Throwable throwable) {
            NiuLogger.logError(TAG, throwable.getMessage(), throwable);
        }
    }

    /**
     * No init check; returns 0 when no share setting is stored.
     */
    @Override
    public int getVideoWatermarkStartTime() {
        ShareSetting shareSetting = NiuServerStorage.getShareSetting();
        if (shareSetting != null) {
            return shareSetting.getVideoWaterMarkStartTime();
        }
        return 0;
    }

    /**
     * Same fallback of 0 as the start time when no share setting is stored.
     */
    @Override
    public int getVideoWatermarkEndTime() {
        ShareSetting shareSetting = NiuServerStorage.getShareSetting();
        if (shareSetting != null) {
            return shareSetting.getVideoWaterMarkEndTime();
        }
        return 0;
    }

    /**
     * Returns null when not ready; otherwise ShareTokenUtils reads the text from the bitmap.
     */
    @Override
    public String decodeImageHiddenMark(Bitmap bitmap) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.info(TAG, "decodeImageHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return ShareTokenUtils.bitmapToString(bitmap);
    }

    /**
     * Assumes a 540 by 960 frame; use the three-argument overload for other sizes.
     */
    @Override
    public String decodeVideoHiddenMark(ByteBuffer imageBuffer) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeVideoHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return ShareTokenUtils.decodeBuffer(imageBuffer, 540, 960);
    }

    @Override
    public String decodeVideoHiddenMark(ByteBuffer imageBuffer, int width, int height) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeVideoHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return ShareTokenUtils.decodeBuffer(imageBuffer, width, height);
    }

    /**
     * Returns false both when not ready and when no token matches.
     */
    @Override
    public boolean isNiuShareToken(String token, NiuShareTokenType type) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return false;
        }
        return ShareTokenUtils.hasMatchingToken(token, type);
    }

    /**
     * Dropped, not queued, before init.
     */
    @Override
    public void parseTextToken(String token, NiuShareTokenType type) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "parseTextToken is called, but sdk hadn't init");
            return;
        }

        ShareTokenUtils.uploadToken(token, type);
    }

    /**
     * Returns the url as produced by DeviceManager.signString, or null when not ready.
     */
    @Override
    public String addCommonParams(String url) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return DeviceManager.getInstance().signString(url);
    }

    /**
     * Passes the caller's map to DeviceManager.addCommonParams; ignored before init.
     */
    @Override
    public void putCommonParams(Map<String, String> params) {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return;
        }
        DeviceManager.getInstance().addCommonParams(params);
    }

    @Override
    public Map<String, String> getNiuCommonParams() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return DeviceManager.getInstance().getCommonParams();
    }

    /**
     * Delayed mode goes through DialogActivityManager.scheduleTryShow; otherwise the dialog check
     * runs now. Nothing happens before init or on restricted devices.
     */
    @Override
    public void tryShowDialog(boolean isDelayShow) {
        if(!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            return;
        }
        if(NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.info(TAG, "tryShowDialog() 命中禁用，return");
            return;
        }
        if (isDelayShow) {
            DialogActivityManager.scheduleTryShow();
        } else {
            DialogActivityManager.tryShowDialog();
        }
    }

    /**
     * Returns null when not ready; otherwise the query params from NetworkWrapper.
     */
    @Override
    public Map<String, String> getNiuSdkQueryString() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return NetworkWrapper.getNiuParams();
    }

    /**
     * Returns null when not ready; otherwise the headers from NetworkWrapper.
     */
    @Override
    public Map<String, String> getNiuSDKHeader() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return NetworkWrapper.getBdnHeaders();
    }

    /**
     * True only when DevicePerfScorer rates SCORE_TYPE as low; false before init.
     */
    @Override
    public boolean isLowDevice() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return false;
        }
        return "low".equals(DevicePerfScorer.getInstance().getLevel(DevicePerfScorer.SCORE_TYPE));
    }

    /**
     * Returns 0 before init; otherwise the score is read from HostAppConfig, not from
     * DevicePerfScorer.
     */
    @Override
    public float getDevicePerfScore() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return 0;
        }
        return HostAppConfig.getDeviceScore();
    }

    @Override
    public String getDevicePerf() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return "";
        }
        return DevicePerfScorer.getInstance().getPerfResult();
    }

    /**
     * The version getters need no init.
     */
    @Override
    public int getNiuSDKVersionCode() {
        return SdkInfo.getSdkVersionCode();
    }

    @Override
    public String getNiuSDKVersionName() {
        return SdkInfo.getSdkVersionName();
    }

    @Override
    public GeckoClient getNormalGeckoClient() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "decodeHiddenMark is called, but sdk hadn't init");
            return null;
        }
        return LuckyCatSDKInitializer.INSTANCE.getNormalGeckoClient();
    }

    /**
     * Available without init or the enable check.
     */
    @Override
    public IBulletNiuConnector getBulletNiuConnector() {
        return BulletNiuConnector.getInstance();
    }

    /**
     * Reflects only the init flag, not the enable switch.
     */
    @Override
    public boolean isSDKInited() {
        return sdkInit.get();
    }

    /**
     * Login state as NetworkManager reports it, with no init check.
     */
    public boolean isUnionLogin() {
        return NetworkManager.getInstance().isLogin();
    }

    /**
     * Serializes the stored time table with Gson. Returns an empty string when not ready, when no
     * table is stored, or when serialization throws.
     */
    @Override
    public String getTimeTable() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "getTimeTable is called, but sdk hadn't init");
            return "";
        }
        TimeTableSetting timeTableSetting = NiuServerStorage.getTimeTableSetting();
        if (timeTableSetting != null) {
            try {
                return new Gson().toJson(timeTableSetting);
            } catch (Throwable th) {
                NiuLogger.info(TAG, th.getMessage());
            }
        }

        return "";
    }

    @Override
    public boolean isSelfSchema(String schema) {
        // Pure delegation to the host-facing config manager, with no init check.
        return NiuSDKConfigManager.getInstance().isSelfSchema(schema);
    }

    @Override
    public boolean openHostSchema(Context context, String schema) {
        return NiuSDKConfigManager.getInstance().openSchema(context, schema);
    }

    /**
     * 开关检测逻辑，结果只计算一次
     */
    @Override
    public boolean enablePreCreateTaskTab() {
        // The settings and task-active checks run on every call and return false without caching.
        // Only once both pass is canPreCreateTaskTab evaluated, and its answer is kept for every
        // later call that passes them.
        if (NiuServerStorage.getCommonSettings() == null) {
            NiuLogger.info(TAG, "common settings is null");
            return false;
        }
        boolean taskActive = LuckyCatNiuConfig.isNiuTaskActive();
        if (!taskActive) {
            NiuLogger.info(TAG, "niu activate false");
            return false;
        }
        if (mIsInitPreloadWindow) {
            NiuLogger.info(TAG, "has init mEnablePreloadWindow" + mEnablePreloadWindow);
            return mEnablePreloadWindow;
        }
        mEnablePreloadWindow = LuckyCatNiuConfig.canPreCreateTaskTab();
        mIsInitPreloadWindow = true;
        NiuLogger.info(TAG, "init mEnablePreloadWindow" + mEnablePreloadWindow);
        return mEnablePreloadWindow;
    }

    /**
     * true means the back press was consumed. A visible preload window is hidden; otherwise
     * PreloadPageManager decides.
     */
    @Override
    public boolean onBackPressPreloadFragment() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "onBackPressPreloadFragment is called, but sdk hadn't init");
            return false;
        }
        if (NiuPreloadWindowManager.getInstance().isWindowShowing()) {
            NiuPreloadWindowManager.getInstance().hideWindow();
            return true;
        } else {
            return PreloadPageManager.INSTANCE.handleCachedBackPress();
        }
    }

    /**
     * Returns a new CachedMoneyFragment on each call, or null before init.
     */
    @Override
    public Fragment getStubFragment() {
        if (!sdkInit.get() || !AppSdkStatusManager.getInstance().getNiuSdkEnable()) {
            NiuLogger.debug(TAG, "onBackPressPreloadFragment is called, but sdk hadn't init");
            return null;
        }

        return new CachedMoneyFragment();
    }

    /**
     * Posts to NiuEventBus without an init check. Listeners registered for the matching type, such
     * as the one in innerInit, receive it.
     */
    @Override
    public void sendEvent(Object object) {
        NiuEventBus.post(object);
    }

    // 检查schema中的url是否可以安全打开
    private boolean checkSchemaSafe(Uri uri) {
        // Returns false for a null uri or an empty url parameter. Once NiuSDKConfigManager reports
        // started, any non-empty url passes; before that, SchemaUtils.isTrustedUrl decides.
        String targetUrl = null;

        if (null == uri) {
            return false;
        }

        // url字段为空或长度为0的时候不可以安全打开
        targetUrl = uri.getQueryParameter("url");
        if (null == targetUrl || TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        if (NiuSDKConfigManager.getInstance().isStarted()) {
            return true;
        }
        else if (!SchemaUtils.isTrustedUrl(targetUrl)) {
            return false;
        }

        return true;
    }

    /**
     * Sends niu_plan_sdk_init with 1/0 flags. niu_did_empty is 1 for an empty device id, and
     * niu_aid_empty is 1 for an app id of 0 or below, so an empty did and aid 0 give 1 for both.
     */
    private void reportInitEvent() {
        JSONObject param = new JSONObject();
        try {
            param.put("niu_did_empty", TextUtils.isEmpty(NiuSDKConfigManager.getInstance().getDeviceId()) ? 1 : 0)
            .put("niu_aid_empty", NiuSDKConfigManager.getInstance().getAppId() <= 0 ? 1 : 0);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        NiuEventLogger.report("niu_plan_sdk_init", param);
    }
}
