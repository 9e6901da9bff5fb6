/*
 * Holds the pluggable parts of the share SDK (content, environment, network, threading,
 * permissions, navigation, UI factory, image, watermark and storage hooks) plus debug, test and
 * native-channel flags. Instances come only from the nested ShareConfigBuilder: its constructor
 * creates one ShareConfig and each setter writes straight into that object. build returns that
 * same object rather than a copy. Anything not set stays null or false, so code reading a getter
 * has to cope with null.
 */
package com.bytedance.ug.sdk.share.api;

public class ShareConfig {
    private boolean debugMode;                  // 是否开启调试模式
    private boolean testMode;                 // 测试模式
    private boolean nativeChannelsEnabled;      // 是否启用原生分享渠道
    private ShareContentProvider contentProvider;    // 提供分享内容
    private ShareEnvironment environment;       // 提供运行环境接口
    private ActivityProvider activityProvider;  // 提供当前 Activity 的接口
    private ShareNetworkClient networkClient;   // 网络请求接口实现
    private MainThreadExecutor executor;        // 主线程执行接口实现
    private PermissionRequester permissionRequester; // 权限请求接口实现
    private ShareNavigator navigator;           // 页面跳转接口实现
    /**
     * Set through setImageCallback; its type is ShareRequester, whose methods take the content, a
     * title, a text and a URI string.
     */
    private ShareRequester imageCallback;
    /**
     * Maps a token string to an ImageShareCallback; set through setImageCallbackRegistry.
     */
    private ImageCallbackRegistry imageCallbackRegistry;
    /**
     * Gives SharedPreferences by name, read through getPrefsProvider.
     */
    private SharedPrefsProvider prefsProvider;
    private ShareChannelHandler channelHandler;
    private ImageTokenHandler imageTokenHandler;
    /**
     * Builds panels, menus and dialogs per Activity; set through setComponentFactory.
     */
    private ShareComponentFactory componentFactory;
    /**
     * ShareOptions declares no methods, so this is only a typed handle.
     */
    private ShareOptions options;
    private WatermarkDecoder watermarkDecoder;
    private WatermarkShareHandler watermarkHandler;

    /**
     * Private so that only ShareConfigBuilder, which as a nested class can write the private
     * fields, creates instances.
     */
    private ShareConfig() {
    }


    public ShareContentProvider getContentProvider() {
        return contentProvider;
    }

    public ShareRequester getImageCallback() {
        return imageCallback;
    }

    public ShareEnvironment getEnvironment() {
        return environment;
    }

    public ImageCallbackRegistry getImageCallbackRegistry() {
        return imageCallbackRegistry;
    }

    public ShareOptions getOptions() {return options;}
    public ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    public ShareNetworkClient getNetworkClient() {
        return networkClient;
    }

    public MainThreadExecutor getExecutor() {
        return executor;
    }

    public PermissionRequester getPermissionRequester() {
        return permissionRequester;
    }

    public ShareNavigator getNavigator() {
        return navigator;
    }

    public WatermarkDecoder getWatermarkDecoder() {
       return watermarkDecoder;
    }

    public WatermarkShareHandler getWatermarkHandler() {
        return watermarkHandler;
    }

    public ImageTokenHandler getImageTokenHandler() { return imageTokenHandler; }
    public ShareComponentFactory getComponentFactory() { return componentFactory; }
    public ShareChannelHandler getChannelHandler() {  return channelHandler;  }
    public SharedPrefsProvider getPrefsProvider() {  return prefsProvider; }
    public boolean isNativeChannelsEnabled() { return nativeChannelsEnabled; }
    public boolean isDebugMode() { return debugMode; }
    public boolean isTestMode() {
        return testMode;
    }

    public static class ShareConfigBuilder {
        /**
         * Created in the builder's constructor, so every setter call, before or after build, acts
         * on this one object.
         */
        private ShareConfig config ;

        public ShareConfigBuilder() {
            this.config = new ShareConfig();
        }

        public ShareConfigBuilder setContentProvider(ShareContentProvider provider) {
            // Each setter stores its argument as given, null included, and returns the builder for
            // chaining.
            this.config.contentProvider = provider;
            return this;
        }

        public ShareConfigBuilder setImageCallback(ShareRequester provider) {
            this.config.imageCallback = provider;
            return this;
        }

        public ShareConfigBuilder setEnvironment(ShareEnvironment environment){
            this.config.environment = environment;
            return this;
        }

        public ShareConfigBuilder setImageCallbackRegistry(ImageCallbackRegistry imageCallbackRegistry){
            this.config.imageCallbackRegistry = imageCallbackRegistry;
            return this;
        }

        public ShareConfigBuilder setActivityProvider(ActivityProvider provider) {
            this.config.activityProvider = provider;
            return this;
        }

        public ShareConfigBuilder setNetworkClient(ShareNetworkClient client) {
            this.config.networkClient = client;
            return this;
        }

        public ShareConfigBuilder setExecutor(MainThreadExecutor executor) {
            this.config.executor = executor;
            return this;
        }

        public ShareConfigBuilder setPermissionRequester(PermissionRequester requester) {
            this.config.permissionRequester = requester;
            return this;
        }

        public ShareConfigBuilder setNavigator(ShareNavigator navigator) {
            this.config.navigator = navigator;
            return this;
        }

        public ShareConfigBuilder setComponentFactory(ShareComponentFactory factory) {
            this.config.componentFactory = factory;
            return this;
        }
        
        /**
         * Both mode flags stay false when their setters are not called.
         */
        public ShareConfigBuilder setDebugMode(boolean enabled) {
            this.config.debugMode = enabled;
            return this;
        }

        public ShareConfigBuilder setTestMode(boolean testMode){
            this.config.testMode = testMode;
            return this;
        }

        /**
         * Returns the live object, not a copy: calling build twice yields the same instance, and a
         * setter used after build changes a config already handed out.
         */
        public ShareConfig build() {
            return config;
        }
    }
}
