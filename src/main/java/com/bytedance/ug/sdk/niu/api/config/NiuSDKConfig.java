/*
 * Bundles the host's service interfaces and two flags for the SDK's init. The private constructor
 * leaves Builder as the only way to get one, and Builder fills a single object in place. Any part
 * never set stays null and any flag stays false, so readers check for null, as
 * NiuSDK.initWithCallback does for the log config.
 */
package com.bytedance.ug.sdk.niu.api.config;

import com.bytedance.ug.sdk.niu.api.bullet.INiuBulletDepend;

/**
 * What the host hands the SDK at init. Built once with {@link Builder}.
 */
public class NiuSDKConfig {
    private INiuSDKAccountConfig accountConfig;
    private INiuSDKAppConfig appConfig;
    private INiuSDKEventConfig eventConfig;
    private INiuSDKALogConfig aLogConfig;
    private INiuSDKShareConfig shareConfig;
    private INiuSDKDialogConfig dialogConfig;
    private INiuSDKNetworkConfig networkConfig;
    private INiuSDKAsyncTaskConfig asyncTaskConfig;
    private INiuBulletDepend niuBulletDepend;
    private boolean debug;
    private boolean boe;

    private NiuSDKConfig() {
    }

    public INiuSDKAccountConfig getAccountConfig() {
        return accountConfig;
    }

    public INiuSDKAppConfig getAppConfig() {
        return appConfig;
    }

    public INiuSDKEventConfig getEventConfig() {
        return eventConfig;
    }

    /**
     * Read by NiuSDK.initWithCallback before the implementation is loaded, so logging moves to the
     * host first.
     */
    public INiuSDKALogConfig getALogConfig() {
        return aLogConfig;
    }

    public INiuSDKShareConfig getShareConfig() {
        return shareConfig;
    }

    public INiuSDKDialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public INiuSDKNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public INiuSDKAsyncTaskConfig getAsyncTaskConfig() {
        return asyncTaskConfig;
    }

    public INiuBulletDepend getNiuBulletDepend() {
        return niuBulletDepend;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isBoe() {
        return boe;
    }

    public static class Builder {
        /**
         * Created together with the Builder and shared by all its setters; there is no separate
         * copy step.
         */
        private final NiuSDKConfig config = new NiuSDKConfig();

        /**
         * Each setter overwrites one field and returns this for chaining; passing null clears the
         * field, and a later call replaces an earlier one.
         */
        public Builder setAccount(INiuSDKAccountConfig accountConfig) {
            config.accountConfig = accountConfig;
            return this;
        }

        public Builder setApp(INiuSDKAppConfig appConfig) {
            config.appConfig = appConfig;
            return this;
        }

        public Builder setEvent(INiuSDKEventConfig eventConfig) {
            config.eventConfig = eventConfig;
            return this;
        }

        public Builder setALog(INiuSDKALogConfig aLogConfig) {
            config.aLogConfig = aLogConfig;
            return this;
        }

        public Builder setShare(INiuSDKShareConfig shareConfig) {
            config.shareConfig = shareConfig;
            return this;
        }

        public Builder setDialog(INiuSDKDialogConfig dialogConfig) {
            config.dialogConfig = dialogConfig;
            return this;
        }

        public Builder setNetwork(INiuSDKNetworkConfig networkConfig) {
            config.networkConfig = networkConfig;
            return this;
        }

        public Builder setAsyncTask(INiuSDKAsyncTaskConfig asyncTaskConfig) {
            config.asyncTaskConfig = asyncTaskConfig;
            return this;
        }

        public Builder setNiuBulletDepend(INiuBulletDepend niuBulletDepend) {
            config.niuBulletDepend = niuBulletDepend;
            return this;
        }

        /**
         * Both flags stay false unless set here.
         */
        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setBoe(boolean boe) {
            config.boe = boe;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy. A setter used after build changes
         * the config already handed out, and two builds from one Builder share one object.
         */
        public NiuSDKConfig build() {
            return config;
        }
    }
}
