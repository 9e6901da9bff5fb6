package com.bytedance.ug.sdk.niu.impl.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.settings.CommonSettings;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;

import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's schemas. A proxy schema (sslocal://niu2021/proxy?settings_key=K&url_params=P) names the
 * entrance K of the common settings; the main page is K = "main", any other K is a sub page. A wrapped
 * schema carries the real one in its "schema" parameter. A page schema carries its address in "url".
 */
public class SchemaUtils {
    private static final String NIU_HOST = "niu2021";
    private static final String MAIN_KEY = "main";
    private static final String DEFAULT_NIU_PAGE_KEY = "/niu2021/activity";

    private static Uri parse(String schema) {
        return TextUtils.isEmpty(schema) ? null : Uri.parse(schema);
    }

    private static boolean isNiuPath(String schema, String path) {
        Uri uri = parse(schema);
        return uri != null && NIU_HOST.equals(uri.getHost()) && path.equals(uri.getPath());
    }

    public static boolean isProxySchema(String schema) {
        return isNiuPath(schema, "/proxy");
    }

    private static String settingsKey(String schema) {
        return isProxySchema(schema) ? Uri.parse(schema).getQueryParameter("settings_key") : null;
    }

    public static boolean isMainPageSchema(String schema) {
        return MAIN_KEY.equals(settingsKey(schema));
    }

    public static boolean isSubSchema(String schema) {
        String key = settingsKey(schema);
        return !TextUtils.isEmpty(key) && !MAIN_KEY.equals(key);
    }

    /**
     * The proxy schema of the main page, keeping the url_params of the given one.
     */
    public static String toMainSchema(String schema) {
        Uri uri = Uri.parse(schema);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, "settings_key".equals(name) ? MAIN_KEY : uri.getQueryParameter(name));
        }
        return builder.build().toString();
    }

    public static String getMainSchema(String schema) {
        return isSubSchema(schema) ? toMainSchema(schema) : schema;
    }

    /**
     * The main page is the host's task tab.
     */
    public static boolean canGoToTaskTab(String schema) {
        return isMainPageSchema(schema);
    }

    /**
     * After proxy conversion: the main proxy itself, or the main entrance's page whatever params the
     * proxy added to it.
     */
    public static boolean canChangeTaskTab(String schema) {
        String main = convertProxySchema("sslocal://" + NIU_HOST + "/proxy?settings_key=" + MAIN_KEY);
        return isMainPageSchema(schema) || !isProxySchema(main) && parse(schema) != null && page(schema).equals(page(main));
    }

    /** The schema and the page address it carries, both without their queries. */
    private static String page(String schema) {
        Uri uri = Uri.parse(schema);
        String url = uri.isHierarchical() ? uri.getQueryParameter("url") : null;
        return uri.buildUpon().clearQuery().build() + " " + (TextUtils.isEmpty(url) ? "" : Uri.parse(url).buildUpon().clearQuery().build());
    }

    /**
     * The entrance schema the proxy names, unwrapped, with the url_params added to its page address;
     * the proxy itself when the settings have no such entrance.
     */
    public static String convertProxySchema(String schema) {
        Uri proxy = Uri.parse(schema);
        Object entrance = StorageUtil.getConfig("common", "entrance", proxy.getQueryParameter("settings_key"));
        if (!(entrance instanceof String) || TextUtils.isEmpty((String) entrance)) {
            return schema;
        }
        String target = unwrapSchema((String) entrance);
        String urlParams = proxy.getQueryParameter("url_params");
        Uri targetUri = Uri.parse(target);
        String url = targetUri.getQueryParameter("url");
        if (TextUtils.isEmpty(urlParams) || TextUtils.isEmpty(url)) {
            return target;
        }
        Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
        Uri params = Uri.parse("?" + urlParams);
        for (String name : params.getQueryParameterNames()) {
            urlBuilder.appendQueryParameter(name, params.getQueryParameter(name));
        }
        Uri.Builder builder = targetUri.buildUpon().clearQuery();
        for (String name : targetUri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, "url".equals(name) ? urlBuilder.build().toString() : targetUri.getQueryParameter(name));
        }
        return builder.build().toString();
    }

    public static boolean isWrappedSchema(String schema) {
        Uri uri = parse(schema);
        return uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("schema"));
    }

    /**
     * The schema a wrapped one carries; any other is returned as it is.
     */
    public static String unwrapSchema(String schema) {
        return isWrappedSchema(schema) ? Uri.parse(schema).getQueryParameter("schema") : schema;
    }

    /**
     * A web page of the SDK: sslocal://niu2021/webview?url=...
     */
    public static boolean isLuckyCatSchema(String schema) {
        return isNiuPath(schema, "/webview");
    }

    /**
     * The page is to be loaded again, with the loading view, when its schema or its address asks so.
     */
    public static boolean isForceRefreshSchema(String schema) {
        Uri uri = parse(unwrapSchema(schema));
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        String url = uri.getQueryParameter("url");
        Uri page = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        return "1".equals(uri.getQueryParameter("enable_niu_loading"))
                || page != null && page.isHierarchical() && "1".equals(page.getQueryParameter("enable_niu_loading"));
    }

    /**
     * The page address of the schema leads to the wallet or the profits page.
     */
    public static boolean isWalletOrProfitsSchema(String schema) {
        Uri uri = parse(unwrapSchema(schema));
        String url = uri != null && uri.isHierarchical() ? uri.getQueryParameter("url") : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && (path.contains("wallet") || path.contains("profits"));
    }

    /**
     * The address is one of the activity's pages: its path holds fe.niu_page_key.
     */
    public static boolean isNiuSchema(String url) {
        Uri uri = parse(url);
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        Object fe = StorageUtil.getConfig("fe", null, null);
        String key = fe instanceof JSONObject ? ((JSONObject) fe).optString("niu_page_key") : null;
        return uri.getPath().contains(TextUtils.isEmpty(key) ? DEFAULT_NIU_PAGE_KEY : key);
    }

    /**
     * The host of the address is, or is under, a domain of common.domain_auth.
     */
    public static boolean isTrustedUrl(String url) {
        Uri uri = parse(url);
        CommonSettings common = NiuServerStorage.getCommonSettings();
        if (uri == null || uri.getHost() == null || common == null || common.getDomainAuthConfig() == null) {
            return false;
        }
        List<String> domains = common.getDomainAuthConfig().getDomainList();
        if (domains == null) {
            return false;
        }
        String host = uri.getHost();
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the schema through the SDK from the top activity, or the application when there is none.
     */
    public static void openSchema(String schema) {
        Activity top = LifeCycleManager.getInstance().getTopActivity();
        openSchema(top != null ? top : NiuSDKApiManager.getInstance().getApplication(), schema);
    }

    public static void openSchema(Context context, String schema) {
        if (context != null && !TextUtils.isEmpty(schema)) {
            NiuSDK.openSchema(context, schema);
        }
    }
}
