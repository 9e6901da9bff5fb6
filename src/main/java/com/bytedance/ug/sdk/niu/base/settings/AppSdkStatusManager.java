/*
 * Holds process-wide SDK flags in a lazily created singleton: whether the SDK may run, the
 * new-year mode flag, and whether a settings update succeeded. init copies the first two from the
 * values HostAppConfig keeps in shared preferences, so they read false until init runs. Once
 * NiuSDK reports it is initialized, init returns without copying. The settings-success flag
 * changes only through its public setter.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppSdkStatusManager {

    private static final String TAG = "AppSdkSettingsManager";

    private AppSdkStatusManager() {
        //是否允许运行牛牛, 默认关闭状态
        mSdkEnable = new AtomicBoolean(false);
        //是否是新年模式, 默认否
        mIsNewYearMode = new AtomicBoolean(false);
    }

    private static class SingleHolder {
        /**
         * The JVM builds this instance on the first getInstance call, and class initialization
         * makes that creation thread-safe.
         */
        public static final AppSdkStatusManager APP_SDK_STATUS_MANAGER = new AppSdkStatusManager();
    }

    public static AppSdkStatusManager getInstance() {
        return SingleHolder.APP_SDK_STATUS_MANAGER;
    }

    public void init() {
        if (NiuSDK.isNiuSDKInited()) {
            return;
        }
        // A fresh install reads true here, since HostAppConfig defaults an unsaved enable flag to
        // true.
        setNiuSdkEnable(HostAppConfig.getNiuSdkEnable());
        setIsNewYearMode(HostAppConfig.getIsNewYearMode());
        if (mIsNewYearMode.get()) {
            NiuLogger.info(TAG, "当前运行的模式为元旦模式");
        } else {
            NiuLogger.info(TAG, "当前运行的模式为春节模式");
        }
    }

    //是否允许运行牛牛
    private AtomicBoolean mSdkEnable;

    private void setNiuSdkEnable(boolean enable) {
        mSdkEnable.set(enable);
    }

    public boolean getNiuSdkEnable() {
        return mSdkEnable.get();
    }

    //是否是新年模式
    private AtomicBoolean mIsNewYearMode;

    // 传入值被忽略，始终为否
    private void setIsNewYearMode(boolean isNewYearMode) {
        mIsNewYearMode.set(false);
    }

    public boolean isNewYearMode() {
        return mIsNewYearMode.get();
    }

    //是否更新setting成功
    private volatile AtomicBoolean mIsUpdateSettingsSuccess =
            new AtomicBoolean(false);

    public void setIsUpdateSettingsSuccess(boolean isSuccess) {
        mIsUpdateSettingsSuccess.set(isSuccess);
    }

    public boolean isUpdateSettingsSuccess() {
        return mIsUpdateSettingsSuccess.get();
    }

}
