/*
 * Gson data model for a common settings JSON object, read and written by CommonSettingsConverter;
 * each field binds to the key in its @SerializedName. Object fields start as empty instances, so a
 * key missing from the JSON leaves a usable non-null default, while an explicit JSON null replaces
 * it with null. Booleans default to false, numbers to zero, and list fields with no initializer
 * stay null unless the JSON supplies them. Nested classes model the domain-authorization,
 * path-filter and webview-monitor sub-objects, and every getter returns the stored field itself,
 * not a copy.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonSettings {

    /**
     * Sub-object under domain_auth_config; both fields keep their Java defaults, false and null,
     * when their keys are absent.
     */
    public static class DomainAuthConfig {
        //是否开启域名授权
        @SerializedName("enable_domain_auth")
        private boolean enableDomainAuth;
        //域名列表
        @SerializedName("domains")
        private List<String> domainList;

        public boolean isEnableDomainAuth() {
            return enableDomainAuth;
        }

        public void setEnableDomainAuth(boolean enableDomainAuth) {
            this.enableDomainAuth = enableDomainAuth;
        }

        /**
         * Returns null when the JSON had no domains key, so callers must check before iterating.
         */
        public List<String> getDomainList() {
            return domainList;
        }

        public void setDomainList(List<String> domainList) {
            this.domainList = domainList;
        }
    }

    //背离登录的值
    public static class RetardedLoginConfig {
        //是否开启背离登录[开启：背离登录正常执行登录]
        @SerializedName("enable_filter")
        private boolean enableFilter;
        //背离登录url的path列表
        @SerializedName("paths")
        private List<String> pathList;

        /**
         * Sub-object under retarded_login_config; enableFilter is false and the path list is null
         * unless the JSON sets them.
         */
        public boolean isEnableFilter() {
            return enableFilter;
        }

        public void setEnableFilter(boolean enableFilter) {
            this.enableFilter = enableFilter;
        }

        /**
         * Returns the same list Gson built, so changes made through it are seen by every holder of
         * this config.
         */
        public List<String> getPathList() {
            return pathList;
        }

        public void setPathList(List<String> pathList) {
            this.pathList = pathList;
        }
    }

    /**
     * Kept as a raw JsonObject: its keys are not bound to Java fields here and are read from the
     * tree by callers.
     */
    @SerializedName("entrance")
    private JsonObject entrance = new JsonObject();
    /**
     * The version maps stay as raw JSON trees; this one and the next start empty rather than null.
     */
    @SerializedName("min_good_versions")
    private JsonObject minGoodVersions = new JsonObject();
    @SerializedName("min_support_update_versions")
    private JsonObject minSupportUpdateVersions = new JsonObject();
    @SerializedName("android_market_config")
    private JsonObject androidMarketConfig = new JsonObject();
    /**
     * The default instance keeps getRetardedLoginConfig non-null when the key is absent, with
     * filtering off.
     */
    @SerializedName("retarded_login_config")
    private RetardedLoginConfig retardedLoginConfig = new RetardedLoginConfig();

    public JsonObject getEntrance() {
        return entrance;
    }

    public void setEntrance(JsonObject entrance) {
        this.entrance = entrance;
    }

    public JsonObject getMinGoodVersions() {
        return minGoodVersions;
    }

    public void setMinGoodVersions(JsonObject minGoodVersions) {
        this.minGoodVersions = minGoodVersions;
    }

    public JsonObject getMinSupportUpdateVersions() {
        return minSupportUpdateVersions;
    }

    public void setMinSupportUpdateVersions(JsonObject minSupportUpdateVersions) {
        this.minSupportUpdateVersions = minSupportUpdateVersions;
    }

    public JsonObject getAndroidMarketConfig() {
        return androidMarketConfig;
    }

    public void setAndroidMarketConfig(JsonObject androidMarketConfig) {
        this.androidMarketConfig = androidMarketConfig;
    }

    public RetardedLoginConfig getRetardedLoginConfig() {
        return retardedLoginConfig;
    }

    public void setRetardedLoginConfig(RetardedLoginConfig retardedLoginConfig) {
        this.retardedLoginConfig = retardedLoginConfig;
    }

    //域名授权
    @SerializedName("domain_auth_config")
    private DomainAuthConfig domainAuthConfig = new DomainAuthConfig();
    /**
     * Non-null unless the JSON explicitly holds null for domain_auth_config or a caller passed
     * null to the setter.
     */
    public DomainAuthConfig getDomainAuthConfig() {
        return domainAuthConfig;
    }

    public void setDomainAuthConfig(DomainAuthConfig domainAuthConfig) {
        this.domainAuthConfig = domainAuthConfig;
    }

    //lynx控制
    @SerializedName("disable_lynx_j_s_b_monitor")
    private boolean disable_lynx_j_s_b_monitor;
    /**
     * Each monitor flag reads false, leaving that monitor not disabled, unless the JSON sends true
     * for its key.
     */
    @SerializedName("disable_lynx_fetch_monitor")
    private boolean disable_lynx_fetch_monitor;
    @SerializedName("disable_lynx_blank_monitor")
    private boolean disable_lynx_blank_monitor;
    @SerializedName("disable_lynx_j_s_b_perf_monitor")
    private boolean disable_lynx_j_s_b_perf_monitor;

    public boolean isDisable_lynx_j_s_b_monitor() {
        return disable_lynx_j_s_b_monitor;
    }

    public void setDisable_lynx_j_s_b_monitor(boolean disable_lynx_j_s_b_monitor) {
        this.disable_lynx_j_s_b_monitor = disable_lynx_j_s_b_monitor;
    }

    public boolean isDisable_lynx_fetch_monitor() {
        return disable_lynx_fetch_monitor;
    }

    public void setDisable_lynx_fetch_monitor(boolean disable_lynx_fetch_monitor) {
        this.disable_lynx_fetch_monitor = disable_lynx_fetch_monitor;
    }

    public boolean isDisable_lynx_blank_monitor() {
        return disable_lynx_blank_monitor;
    }

    public void setDisable_lynx_blank_monitor(boolean disable_lynx_blank_monitor) {
        this.disable_lynx_blank_monitor = disable_lynx_blank_monitor;
    }

    public boolean isDisable_lynx_j_s_b_perf_monitor() {
        return disable_lynx_j_s_b_perf_monitor;
    }

    public void setDisable_lynx_j_s_b_perf_monitor(boolean disable_lynx_j_s_b_perf_monitor) {
        this.disable_lynx_j_s_b_perf_monitor = disable_lynx_j_s_b_perf_monitor;
    }

    @SerializedName("disable_lynx_custom_error_monitor")
    private boolean disable_lynx_custom_error_monitor; //控制自定义异常监控收集
    public boolean isDisable_lynx_custom_error_monitor() {
        return disable_lynx_custom_error_monitor;
    }

    public void setDisable_lynx_custom_error_monitor(boolean disable_lynx_custom_error_monitor) {
        this.disable_lynx_custom_error_monitor = disable_lynx_custom_error_monitor;
    }

    /**
     * A single switch stored alongside the per-type flags above; this class does not combine them,
     * so callers decide how it relates to them.
     */
    @SerializedName("disable_all_lynx_monitor")
    private boolean disable_all_lynx_monitor;
    public boolean isDisable_all_lynx_monitor() {
        return disable_all_lynx_monitor;
    }

    public void setDisable_all_lynx_monitor(boolean disable_all_lynx_monitor) {
        this.disable_all_lynx_monitor = disable_all_lynx_monitor;
    }

    //WebView
    public static class WebViewMonitorConfig {
        /**
         * Public fields with no accessors; Gson writes them directly, and disable_service_names
         * stays null when its key is absent.
         */
        @SerializedName("disable_webview_monitor")
        public boolean disable_webview_monitor; // 是否关闭webview监控

        @SerializedName("disable_webview_monitor_feedback")
        public boolean disable_webview_monitor_feedback; // 是否关闭回流

        @SerializedName("disable_service_names")
        public List<String> disable_service_names; // 需关闭的服务名列表

    }

    /**
     * Public and also exposed through accessors, so it can be replaced either way; it starts as an
     * empty config with both flags false.
     */
    @SerializedName("webview_monitor_config")
    public WebViewMonitorConfig webviewMonitorConfig = new WebViewMonitorConfig();

    public WebViewMonitorConfig getWebviewMonitorConfig() {
        return webviewMonitorConfig;
    }

    public void setWebviewMonitorConfig(WebViewMonitorConfig webviewMonitorConfig) {
        this.webviewMonitorConfig = webviewMonitorConfig;
    }


    /**
     * Zero when the key is absent; the unit is not defined in this class.
     */
    @SerializedName("min_java_memory_limit")
    private int minJavaMemoryLimit;

    public int getMinJavaMemoryLimit() {
        return minJavaMemoryLimit;
    }

    public void setMinJavaMemoryLimit(int minJavaMemoryLimit) {
        this.minJavaMemoryLimit = minJavaMemoryLimit;
    }

    @SerializedName("enable_add_resource_header")
    private boolean enableAddResourceHeader;

    public boolean isEnableAddResourceHeader() {
        return enableAddResourceHeader;
    }

    public void setEnableAddResourceHeader(boolean enableAddResourceHeader) {
        this.enableAddResourceHeader = enableAddResourceHeader;
    }

    @SerializedName("enable_preconnect")
    private boolean enablePreConnect;

    public boolean isEnablePreConnect() {
        return enablePreConnect;
    }

    public void setEnablePreConnect(boolean enablePreConnect) {
        this.enablePreConnect = enablePreConnect;
    }

    /**
     * The key string must match the payload exactly; the Java field can be renamed freely, but
     * changing this literal would stop existing JSON from binding, leaving the value at zero.
     */
    @SerializedName("sdk_loading_timetout")
    private long sdkLoadingTimeout;

    public long getSdkLoadingTimeout() {
        return sdkLoadingTimeout;
    }

    public void setSdkLoadingTimeout(long sdkLoadingTimeout) {
        this.sdkLoadingTimeout = sdkLoadingTimeout;
    }

    /**
     * Unlike the object fields, this list has no initializer and is null when the key is absent.
     */
    @SerializedName("software_layer_device_types")
    private List<String> softwareLayerDeviceTypes;

    public List<String> getSoftwareLayerDeviceTypes() {
        return softwareLayerDeviceTypes;
    }

    public void setSoftwareLayerDeviceTypes(List<String> softwareLayerDeviceTypes) {
        this.softwareLayerDeviceTypes = softwareLayerDeviceTypes;
    }

    //webview进程挂掉的处理策略
    @SerializedName("webview_process_gone_mode")
    private int webviewProcessGoneMode;

    /**
     * Returns 0 when webview_process_gone_mode is absent; what each mode value means is decided by
     * its callers.
     */
    public int getWebviewProcessGoneMode() {
        return webviewProcessGoneMode;
    }

    public void setWebviewProcessGoneMode(int webviewProcessGoneMode) {
        this.webviewProcessGoneMode = webviewProcessGoneMode;
    }
}
