/*
 * Process-wide holder for the host app's configuration objects, through which SDK code reaches
 * account, sharing, dialog, event, network and threading services. init must run first: it unpacks
 * each sub-config from NiuSDKConfig into a field. Each delegating method checks its field and
 * falls back to a neutral result (false, 0, an empty string, null or doing nothing) when the field
 * is absent. addCommonParams rewrites request URLs so they carry this app's aid and a device_id.
 * onAppLog stamps SDK version fields onto each event before forwarding it.
 */
package com.bytedance.ug.sdk.niu.base.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginDepend;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus;
import com.bytedance.ug.sdk.niu.api.bullet.INiuBulletDepend;
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv;
import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback;
import com.bytedance.ug.sdk.niu.api.callback.IDownloadCallback;
import com.bytedance.ug.sdk.niu.api.callback.IImageCallback;
import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAccountConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAppConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAsyncTaskConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKDialogConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKEventConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKNetworkConfig;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKShareConfig;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.dialog.IDialogRequest;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.api.model.MonitorEvent;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.log.SdkInfo;
import com.bytedance.ug.sdk.niu.base.log.UrlParams;
import com.bytedance.ug.sdk.niu.base.settings.AppSdkStatusManager;
import com.bytedance.ug.sdk.niu.base.thread.ThreadUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuSDKConfigManager {

    private volatile Application application;
    private Context context;
    private INiuSDKAccountConfig accountConfig;
    private INiuSDKAppConfig appConfig;
    private INiuSDKEventConfig eventConfig;
    private INiuSDKNetworkConfig networkConfig;
    private INiuSDKShareConfig shareConfig;
    private INiuSDKDialogConfig dialogConfig;
    private INiuSDKAsyncTaskConfig asyncTaskConfig;
    private boolean debug;
    private boolean boe;
    private INiuBulletDepend bulletDepend;
    private volatile AtomicBoolean started = new AtomicBoolean(false);
    private boolean inited = false;
    private NiuSDKConfig sdkConfig;

    private NiuSDKConfigManager() {
    }

    /**
     * The holder class is initialised by the JVM only on the first getInstance call, which creates
     * the single instance lazily and once.
     */
    private static class ConfigManagerHolder {
        private static NiuSDKConfigManager instance = new NiuSDKConfigManager();
    }

    public static NiuSDKConfigManager getInstance() {
        return ConfigManagerHolder.instance;
    }

    /**
     * application must be non-null because getApplicationContext is called on it. A null sdkConfig
     * leaves every sub-config field as it was before this call.
     */
    public void init(Application application, NiuSDKConfig sdkConfig) {
        this.application = application;
        context = application.getApplicationContext();
        this.sdkConfig = sdkConfig;
        if (this.sdkConfig != null) {
            appConfig = this.sdkConfig.getAppConfig();
            accountConfig = this.sdkConfig.getAccountConfig();
            eventConfig = this.sdkConfig.getEventConfig();
            shareConfig = this.sdkConfig.getShareConfig();
            dialogConfig = this.sdkConfig.getDialogConfig();
            asyncTaskConfig = this.sdkConfig.getAsyncTaskConfig();
            networkConfig = this.sdkConfig.getNetworkConfig();
            bulletDepend = this.sdkConfig.getNiuBulletDepend();
            debug = this.sdkConfig.isDebug();
            boe = this.sdkConfig.isBoe();
        }
    }

    /**
     * 账号是否登陆
     */
    public boolean isLogin() {
        // With no account config the user counts as logged out, and login and the bindMobile
        // methods below do nothing, so their callbacks are never called.
        if (accountConfig != null) {
            return accountConfig.isLogin();
        }
        return false;
    }

    /**
     * 登陆
     */
    public void login(Activity activity, String loginByZslScene, String bindModuleName, ILoginCallback loginCallback) {
        if (accountConfig == null) {
            return;
        }

        accountConfig.login(activity, loginByZslScene, bindModuleName, loginCallback);
    }

    /**
     * 绑定手机
     */
    public void bindMobile(Activity activity, IBindMobileCallback bindMobileCallback) {
        if (accountConfig == null) {
            return;
        }

        accountConfig.bindMobile(activity, bindMobileCallback);
    }

    /**
     * 更新绑定手机
     *
     * @param activity 指定的Activity
     */
    public void updateBindMobile(Activity activity, String subBizScene, String fromTag, IBindMobileCallback bindMobileCallback) {
         if (accountConfig == null) {
            return;
        }

        accountConfig.updateBindMobile(activity, subBizScene, fromTag, bindMobileCallback);
    }

    public INiuSDKAccountConfig getAccountConfig() {
        return accountConfig;
    }

    public String decodeQrCode(String imagePath) {
        // Returns null both when no share config exists and when the config itself yields null.
        return shareConfig != null ? shareConfig.getQrDecodeStr(imagePath) : null;
    }

    /**
     * 下载文件
     */
    public void downloadFile(String channel, String appName, String fileName, IDownloadCallback downloadCallback) {
        if (shareConfig != null) {
            shareConfig.onDownloadFile(channel, appName, fileName, downloadCallback);
        }
    }

    public void cancelDownload(String channel, String appName, String fileName) {
        if (shareConfig != null) {
            shareConfig.onCancelDownload(channel, appName, fileName);
        }
    }

    public void getImageBitmap(String url, IImageCallback callback) {
        if (shareConfig != null) {
            shareConfig.getImageBitmap(url, callback);
        }
    }

    /**
     * Without an async task config, work runs through ThreadUtils, so the runnable is always
     * dispatched.
     */
    public void executeAsync(Runnable runnable) {
        if (asyncTaskConfig != null) {
            asyncTaskConfig.execute(runnable);
        } else {
            ThreadUtils.execute(runnable);
        }
    }

    public boolean showToast(Context context, String text, int duration, int type) {
        // Returns false when no app config is set, and otherwise reports whatever the app config
        // returns.
        return appConfig != null && appConfig.showToast(context, text, duration, type);
    }

    public boolean openSchema(Context context, String schema) {
        return appConfig != null && appConfig.openSchema(context, schema);
    }

    public boolean isSelfSchema(String schema) {
        return appConfig != null && appConfig.isSelfSchema(schema);
    }

    public boolean openBulletSchema(Context context, String schema) {
        return appConfig != null && appConfig.openBulletSchema(context, schema);
    }

    public boolean isBulletPluginReady(Context context) {
        // Caches the depend from NiuBulletEnv into the field, so later calls skip the lookup once
        // it is found.
        if (bulletDepend == null) {
            bulletDepend = NiuBulletEnv.INSTANCE.getDepend();
        }
        if (bulletDepend == null) {
            // With no depend at all the plugin is reported ready. loadBulletPlugin below reports
            // failure in the same situation.
            return true;
        }
        IBulletPluginDepend pluginDepend = bulletDepend.provideBulletPluginDepend();
        // A depend that supplies no plugin depend also counts as ready.
        return pluginDepend == null || pluginDepend.isBulletPluginReady(context);
    }

    public void loadBulletPlugin(Context context, IBulletPluginLoadStatus status) {
        if (bulletDepend == null) {
            bulletDepend = NiuBulletEnv.INSTANCE.getDepend();
        }
        if (bulletDepend == null) {
            // status must be non-null, since it is called on every path through this method.
            status.onLoadFailed();
            return;
        }
        IBulletPluginDepend pluginDepend = bulletDepend.provideBulletPluginDepend();
        if (pluginDepend != null) {
            pluginDepend.loadBulletPlugin(context, status);
        } else {
            // No plugin depend means nothing needs loading, so success is reported at once.
            status.onLoadSuccess();
        }
    }

    public Context getContext() {
        // Before init, both this and getApplication fall back to the application held by
        // NiuSDKApiManager.
        return context != null ? context : NiuSDKApiManager.getInstance().getApplication();
    }

    public Application getApplication() {
        return application == null ? NiuSDKApiManager.getInstance().getApplication() : application;
    }

    public int getAppId() {
        // 0 when no app config is set. addCommonParams then writes "0" as the aid.
        return appConfig != null ? appConfig.getAppId() : 0;
    }

    public String getAppName() {
        return appConfig != null ? appConfig.getAppName() : "";
    }

    public String getAppChannel() {
        return appConfig != null ? appConfig.getAppChannel() : "";
    }

    public String getAppVersionName() {
        return appConfig != null ? appConfig.getAppVersionName() : "";
    }

    public boolean isTeenMode() {
        return appConfig != null && appConfig.isTeenMode();
    }

    public boolean isDarkMode() {
        return appConfig != null && appConfig.isDarkMode();
    }

    public String getDeviceId() {
        return appConfig != null ? appConfig.getDeviceId() : "";
    }

    public String getInstallId() {
        return appConfig != null ? appConfig.getInstallId() : "";
    }

    public String addCommonParams(String url, boolean isSocialGame) {
        // The network config is consulted only when the app id equals 2329. For any other id, or
        // with no network config, the URL enters the steps below unchanged.
        if (networkConfig != null && getAppId() == 2329) {
            NiuLogger.debug("NiuSDKConfigManager", "addCommonParams for d_lite");
            url = networkConfig.addCommonParams(url, isSocialGame);
        }

        try {
            Uri uri = Uri.parse(url);
            // Example: a URL whose query has aid=1, no device_id, and an app id of 35. aid
            // differs, so it is replaced with 35. device_id is empty, so getDeviceId() is appended
            // and hasDid becomes true. aid was present, so no second aid is added. saveParams then
            // receives the new URL, "1" and a null deviceId.
            String aid = uri.getQueryParameter("aid");
            String appId = String.valueOf(getAppId());
            if (aid != null && !TextUtils.isEmpty(aid)) {
                if (!aid.equals(appId)) {
                    url = UrlParams.replaceQueryParam(url, "aid", appId);
                }
            }
            // The builder is parsed from the possibly rewritten url. The device_id check still
            // reads the first uri, which is fine because only aid was replaced.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            boolean hasDid = false;
            String deviceId = uri.getQueryParameter("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                NiuLogger.debug("NiuSDKConfigManager", "addCommonParams(); deviceId is null;");
                builder.appendQueryParameter("device_id", getDeviceId());
                hasDid = true;
            }
            // Uses the aid read before any replacement, so aid is appended only when the original
            // URL had none or an empty one.
            if (TextUtils.isEmpty(aid)) {
                NiuLogger.debug("NiuSDKConfigManager", "addCommonParams(); aid is null;");
                builder.appendQueryParameter("aid", String.valueOf(getAppId()));
                hasDid = true;
            }
            url = builder.build().toString();

            // 补充过公共参数时记录原始参数
            if (hasDid) {
                // Passes the aid and device_id as they were in the incoming URL, null or empty
                // when they were missing.
                SdkInfo.saveParams(url, aid, deviceId);
            }
        } catch (Throwable throwable) {
            // On any failure the url is returned as far as it had been rewritten, for example
            // after the network config step.
            NiuLogger.error("NiuSDKConfigManager", throwable.getMessage());
        }
        return url;
    }

    public boolean isNewYearMode() {
        return AppSdkStatusManager.getInstance().isNewYearMode();
    }

    public void onAppLog(String eventName, JSONObject params) {
        // A null params gets a fresh object. Otherwise the caller's object is changed in place by
        // the version fields below.
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("niu_sdk_version_code", 230016);
            params.put("niu_sdk_version_name", "2.3.0-rc.16-niu");
            // The version fields are added even when no event config exists, but nothing is
            // forwarded in that case.
            if (eventConfig != null) {
                eventConfig.onAppLogEvent(eventName, params);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onMonitorEvent(MonitorEvent monitorEvent) {
        if (eventConfig != null) {
            eventConfig.onMonitorEvent(monitorEvent);
        }
    }

    public void goToTaskTab(Activity activity, String params) {
        if (appConfig != null) {
            appConfig.goToTaskTab(activity, params);
        }
    }

    public boolean isMainActivity(Activity activity) {
        return appConfig != null && appConfig.isMainActivity(activity);
    }

    public boolean showDialog(IDialogRequest request) {
        return dialogConfig != null && dialogConfig.showDialog(request);
    }

    public int getSlideInRightAnim() {
        return dialogConfig != null ? dialogConfig.getSlideInRightAnim() : 0;
    }

    public int getSlideOutRightAnim() {
        return dialogConfig != null ? dialogConfig.getSlideOutRightAnim() : 0;
    }

    public boolean isDebug() {
        return debug;
    }

    public JSONObject getExtraConfig() {
        return appConfig != null ? appConfig.getExtraConfig() : null;
    }

    public NiuSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public String getUserId() {
        return accountConfig != null ? accountConfig.getUserId() : "";
    }

    public boolean isDeviceRestricted() {
        // True when the device manager blocks the device or teen mode is on. Teen mode is false
        // without an app config.
        return DeviceManager.getInstance().isDeviceErrorBlocked() || isTeenMode();
    }

    public boolean isStarted() {
        return started != null && started.get();
    }
}
