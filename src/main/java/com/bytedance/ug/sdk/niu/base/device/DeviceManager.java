/*
 * Sets up and serves this SDK's device identity: a device token, then an "act hash" fetched from
 * the server, both gated by flags in the server-supplied device model and by an error code kept in
 * local storage. init loads the model, starts token setup and listens for settings updates. A
 * token result, or any later settings update once the token is set up, leads to initHash, which
 * refreshes the hash over the network and posts two first-success events exactly once. Volatile
 * one-shot flags on the singleton make each stage run at most once. The rest builds common request
 * parameters and persists a passport dialog bean.
 */
package com.bytedance.ug.sdk.niu.base.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.log.SdkInfo;
import com.bytedance.ug.sdk.niu.base.log.UrlParams;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.DeviceModel;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager implements SettingsUpdateListener, DeviceTokenListener {

    /**
     * Holder idiom: the JVM creates the instance lazily and once, when getInstance first touches
     * this class.
     */
    private static final class DeviceManagerHolder {

        private static final DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return DeviceManagerHolder.instance;
    }
    
    /**
     * Re-read on init and on each settings update; while null, both isEnableApplyToken and
     * isEnableRefreshActId return false.
     */
    private DeviceModel mDeviceModel;
    private Context mContext;
    /**
     * Guards the public methods: before init they return "", return the url unchanged, or do
     * nothing.
     */
    private volatile boolean isInit;
    /**
     * One-shot markers for token setup and hash setup; each is set only after its gate passes, so
     * a disabled gate lets a later settings update retry.
     */
    private volatile boolean isInitToken;
    private volatile boolean isInitHash;
    /**
     * Ensures the two first-success events are posted once per process.
     */
    private volatile boolean isFirstCommonParams;
    /**
     * True when no act hash was stored at init; checkUpdateSettings consumes it to request one
     * settings update.
     */
    private volatile boolean isFirstRefresh;

    private DeviceManager() {

    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        // Must be set before initToken, because isDeviceErrorAllowed returns false while isInit is
        // unset, which would make isEnableApplyToken false and skip token setup.
        isInit = true;
        mContext = context;
        mDeviceModel = NiuServerStorage.getDeviceModel();
        initToken();
        NiuSettingsManager.registerListener(this, true);
        String hash = NetworkManager.getInstance().getNiuActHash();
        isFirstRefresh = TextUtils.isEmpty(hash);
    }

    /**
     * Once the token is already set up, initToken goes straight to initHash, so a settings update
     * that turns on act-id refresh can start hash setup late.
     */
    @Override
    public void onSettingsUpdate(SettingsData settingsData) {
        NiuLogger.info("NiuDeviceManager", "onSettingsUpdate() settings更新回调");
        mDeviceModel = NiuServerStorage.getDeviceModel();
        initToken();
    }

    /**
     * Synchronized with initHash so the flag checks and the setup they guard cannot interleave.
     */
    private synchronized void initToken() {
        NiuLogger.info("NiuDeviceManager", "initToken() mIsInitToken = " + isInitToken);
        if (isInitToken) {
            NiuLogger.info("NiuDeviceManager", "initToken() mIsInitToken is true; initHash() return;");
            initHash();
            return;
        }

        if (isEnableApplyToken()) {
            isInitToken = true;
            NiuLogger.info("NiuDeviceManager", "initToken() isEnableApplyToken() = true");
            List<LeaguePackageBean> packs = new ArrayList<>();
            List<DataUnionStrategy> strategies = new ArrayList<>();
            // With no model, empty package and strategy lists are passed to the helper.
            if (mDeviceModel != null) {
                packs = DeviceConfigConverter.convertLeaguePackages(mDeviceModel.getLeague_packages());
                strategies = DeviceConfigConverter.convertStrategies(mDeviceModel.getDataunion_strategies());
            }
            DeviceTokenHelper.getInstance().init(mContext, packs, strategies, "NIU");
            // The callback is registered after init, and onDeviceTokenResult answers it by calling
            // initHash.
            DeviceTokenHelper.getInstance().registerCallback(this);
            NiuLogger.info("NiuDeviceManager", "initToken() finish");
        }
    }

    /**
     * Any result, including an empty token, moves on to hash setup.
     */
    @Override
    public void onDeviceTokenResult(String token) {
        NiuLogger.info("NiuDeviceManager", "onDeviceTokenResult() token = " + token);
        initHash();
    }

    /**
     * Runs its body at most once, and only after isEnableRefreshActId first returns true.
     */
    private synchronized void initHash() {
        NiuLogger.info("NiuDeviceManager", "initHash() mIsInitHash = " + isInitHash);
        if (isInitHash) {
            return;
        }

        if (isEnableRefreshActId()) {
            isInitHash = true;
            //先拿hash。
            String actHash = NetworkManager.getInstance().getNiuActHash();
            NiuLogger.info("NiuDeviceManager", "initHash() actHash = " + actHash);
            // A hash kept from an earlier run lets dependants start at once, before the network
            // refresh completes.
            if (!TextUtils.isEmpty(actHash)) {
                trySendActHashEvent();
            }

            NiuLogger.info("NiuDeviceManager", "initHash() hash is null refreshActHash() isFirstRefresh = " + isFirstRefresh);
            // Success and failure both post the first-success events (a no-op if already posted)
            // and may request the first settings update, so dependants are never left waiting on
            // the refresh.
            refreshActHash(new DeviceResultListener() {
                @Override
                public void onSuccess() {
                    NiuLogger.info("NiuDeviceManager", "initHash() refreshActHash onSuccess()");
                    trySendActHashEvent();
                    checkUpdateSettings("refreshActHash on Success");
                }

                @Override
                public void onFailed() {
                    NiuLogger.info("NiuDeviceManager", "initHash() refreshActHash onFailed()");
                    trySendActHashEvent();
                    checkUpdateSettings("refreshActHash on Failed");
                }
            });

            // Runs right after the request is queued, not after it completes.
            checkExceptionRefreshEvent("NiuDeviceManager_initHash");
        }
    }

    /**
     * The first call posts CommonParamsFirstSuccessEvent, then UpdateNiuPeriodEvent, in that
     * order; every later call only logs.
     */
    private synchronized void trySendActHashEvent() {
        NiuLogger.info("NiuDeviceManager", "trySendActHashEvent() mIsFirstCommonParams = " + isFirstCommonParams);
        if (!isFirstCommonParams) {
            isFirstCommonParams = true;
            NiuEventBus.post(new CommonParamsFirstSuccessEvent());
            // The period is held at NOT_PROGRESS until there is an act hash: it is worked out again now.
            NiuEventBus.post(new UpdateNiuPeriodEvent());
        }
    }

    /**
     * Checks only isInit, not the enable gates, and returns whatever token the helper currently
     * holds.
     */
    public String getDeviceToken() {
        NiuLogger.debug("NiuDeviceManager", "getDeviceToken() mIsInit = " + isInit);
        if (!isInit) {
            return "";
        }

        return DeviceTokenHelper.getInstance().getDeviceToken();
    }

    /**
     * Unlike getDeviceToken, also returns "" when token applying is disabled.
     */
    public String getDeviceTokenByNet() {
        NiuLogger.info("NiuDeviceManager", "getDeviceTokenByNet() mIsInit = " + isInit);
        if (!isInit) {
            return "";
        }

        boolean isEnable = isEnableApplyToken();
        NiuLogger.info("NiuDeviceManager", "getTokenByCallback() isEnableApplyToken() = " + isEnable);
        if (!isEnable) {
            return "";
        }
        return DeviceTokenHelper.getInstance().getTokenByNet();
    }

    public void refreshToken() {
        NiuLogger.info("NiuDeviceManager", "refreshToken() mIsInit = " + isInit);
        if (!isInit) {
            return;
        }

        if (!isEnableApplyToken()) {
            return;
        }
        DeviceTokenHelper.getInstance().refreshToken();
    }

    /**
     * Clearing the stored error code to 0 lifts both the block on code 6 and the refusal of codes
     * 103 and 104. The refresh below therefore re-evaluates its gate with a clean code. The
     * listener may be null.
     */
    public void onAccountRefresh(boolean isNightMode, DeviceResultListener listener) {
        NiuLocalStorage.setDeviceErrorCode(0);
        NiuLocalStorage.setBindDialogCount(0);
        NiuLocalStorage.setDeviceErrorBean("");
        NiuLocalStorage.setIsBindDialogCountFinish(false);
        refreshActHash(listener);

        checkExceptionRefreshEvent("NiuDeviceManager_onAccountRefresh");
    }

    /**
     * Reports a refresh made without usable identity: an app id of 0 or below, or an empty device
     * id. For example, appId 0 sends "0" as the app id string.
     */
    private void checkExceptionRefreshEvent(String type) {
        if (NiuSDKConfigManager.getInstance().getAppId() <= 0
                || TextUtils.isEmpty(NiuSDKConfigManager.getInstance().getDeviceId())) {
            NiuLogger.info("NiuDeviceManager", "checkExceptionRefreshEvent() send; type = " + type);

            SdkInfo.sendExceptionRefreshEvent(type, String.valueOf(NiuSDKConfigManager.getInstance().getAppId()),
                    NiuSDKConfigManager.getInstance().getDeviceId());
        }
    }

    /**
     * When the gate is off, onFailed runs synchronously on the caller's thread. Otherwise the
     * request goes out with an empty parameter map, and either outcome reaches the listener on the
     * main thread. The lock covers only queuing the request, not the callbacks.
     */
    private synchronized void refreshActHash(DeviceResultListener listener) {
        if (!isEnableRefreshActId()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        NiuApiFactory.createService(DeviceNetApi.class).refreshActHash(new HashMap<>()).enqueue(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable t, int code, String message) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Before init the url is returned unchanged.
     */
    public String signString(String url) {
        if (!isInit) {
            return url;
        }
        return UrlParams.buildCommonUrl(url);
    }

    /**
     * Adds the five shared parameters to the caller's map, overwriting any existing keys.
     */
    public void addCommonParams(Map<String, String> packageParams) {
        if (!isInit) {
            return;
        }
        if (packageParams == null) {
            packageParams = new HashMap<>();
        }
        packageParams.put("niu_act_token", getDeviceToken());
        packageParams.put("niu_act_hash", NetworkManager.getInstance().getNiuActHash());
        packageParams.put("niu_base", NetworkManager.getInstance().getNiuBase());
        packageParams.put("niu_data", NetworkManager.getInstance().getNiuData());
        packageParams.put("niu_sdk_version", SdkInfo.getSdkVersion());
    }

    /**
     * Has no isInit check, but the token is still "" before init through getDeviceToken. If any
     * getter throws, the entries already added are returned.
     */
    public Map<String, String> getCommonParams() {
        Map<String, String> object = new HashMap<>();
        try {
            object.put("niu_base", NetworkManager.getInstance().getNiuBase());
            object.put("niu_data", NetworkManager.getInstance().getNiuData());
            object.put("niu_act_hash", NetworkManager.getInstance().getNiuActHash());
            object.put("niu_act_token", getDeviceToken());
            object.put("niu_sdk_version", SdkInfo.getSdkVersion());
        } catch (Throwable throwable) {
            NiuLogger.error("NiuDeviceManager", "getCommonJson meet throwable, throwable is " + throwable);
            ThrowableExtension.printStackTrace(throwable);
        }
        return object;
    }

    public int getDeviceErrorCode() {
        return NiuLocalStorage.getDeviceErrorCode();
    }

    public void setDeviceErrorCode(int errorCode) {
        NiuLogger.info("NiuDeviceManager", "setDeviceErrorCode() errorCode = " + errorCode);
        NiuLocalStorage.setDeviceErrorCode(errorCode);
    }

    /**
     * Null clears the stored bean. A Gson failure stores "", which getDeviceErrorBean reads back
     * as null.
     */
    public void setDeviceErrorBean(PassportDialogInfo passportDialogInfo) {
        if (passportDialogInfo == null) {
            NiuLocalStorage.setDeviceErrorBean("");
            return;
        }
        NiuLogger.info("NiuDeviceManager", "setDeviceErrorBean() errorCode = " + passportDialogInfo.getErrorCode());
        String dialogJson = "";
        try {
            Gson gson = new Gson();
            dialogJson = gson.toJson(passportDialogInfo);
        } catch (Throwable ex) {
            NiuLogger.error("NiuDeviceManager", ex.getMessage());
        }
        NiuLocalStorage.setDeviceErrorBean(dialogJson);
    }

    /**
     * Returns null when nothing is stored or parsing fails.
     */
    public PassportDialogInfo getDeviceErrorBean() {
        String dialogJson = NiuLocalStorage.getDeviceErrorBean();
        if (TextUtils.isEmpty(dialogJson)) {
            return null;
        }

        PassportDialogInfo passportDialogInfo = null;
        try {
            Gson gson = new Gson();
            passportDialogInfo = gson.fromJson(dialogJson, PassportDialogInfo.class);
        } catch (Throwable ex) {
            NiuLogger.error("NiuDeviceManager", ex.getMessage());
        }
        return passportDialogInfo;
    }

    /**
     * Checks run in order: stored code 6 gives false, codes 103 or 104 (or not yet initialised)
     * give false. Otherwise the model flag decides. For example, code 0 with isEnable_apply_token
     * true gives true.
     */
    private boolean isEnableApplyToken() {
        boolean is_device_error_blocked = isDeviceErrorBlocked();
        if (is_device_error_blocked) {//命中block错误码
            return false;
        }

        boolean is_device_error_allowed = isDeviceErrorAllowed();
        if (!is_device_error_allowed) {//block到错误码
            return false;
        }

        return mDeviceModel != null && mDeviceModel.isEnable_apply_token();
    }

    /**
     * Same gate sequence as isEnableApplyToken, but it ends on the model's act-id refresh flag.
     */
    public boolean isEnableRefreshActId() {
        boolean is_device_error_blocked = isDeviceErrorBlocked();
        if (is_device_error_blocked) {//命中block错误码
            return false;
        }

        boolean is_device_error_allowed = isDeviceErrorAllowed();
        if (!is_device_error_allowed) {//block到错误码
            return false;
        }

        return mDeviceModel != null && mDeviceModel.isEnable_refresh_act_id();
    }

    /**
     * False before init, on code 6, and on codes 103 and 104; any other stored code, including 0,
     * is allowed.
     */
    public boolean isDeviceErrorAllowed() {
        if (!isInit) {
            return false;
        }

        boolean is_device_error_blocked = isDeviceErrorBlocked();
        if (is_device_error_blocked) {//命中block错误码
            return false;
        }

        if (NiuLocalStorage.getDeviceErrorCode() == 103 || NiuLocalStorage.getDeviceErrorCode() == 104) {
            return false;
        }

        return true;
    }

    /**
     * True only when server time falls in the half-open window [preheat start, gold end). For
     * start 1000 and end 5000, time 4999 gives true and time 5000 gives false. It has no isInit
     * check and needs a stored time table.
     */
    public boolean isInPreheatPeriod() {
        boolean is_device_error_blocked = isDeviceErrorBlocked();
        if (is_device_error_blocked) {//命中block错误码
            return false;
        }

        TimeTableSetting timeSetting = NiuServerStorage.getTimeTableSetting();
        long mCurrentServerTime = TimeManager.getInstance().getServerTime();
        if (timeSetting != null && mCurrentServerTime >= timeSetting.getPreheat_start_time_ms()
                && mCurrentServerTime < timeSetting.getGold_end_time_ms()) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact stored code 6 counts as blocked.
     */
    public boolean isDeviceErrorBlocked() {
        return NiuLocalStorage.getDeviceErrorCode() == 6;
    }

    /**
     * Public, and it shares isFirstRefresh with the hash callbacks: whichever caller comes first
     * triggers the single update, and later calls do nothing.
     */
    public synchronized void checkUpdateSettings(String reason) {
        if (isFirstRefresh) {
            isFirstRefresh = false;
            NiuLogger.info("NiuDeviceManager", "checkUpdateSettings() updateSettings() from" + reason);
            NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        }
    }
}
