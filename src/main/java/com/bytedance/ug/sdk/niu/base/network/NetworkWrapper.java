/*
 * Static helpers that run blocking requests through a service built by NiuApiFactory and return
 * either the body text or the whole response. Each method that receives a String body passes it,
 * with the final URL, to NetworkManager.parseResponse, so shared settings and error codes are
 * handled for every such call. Rain requests have their host, scheme and a marker query parameter
 * rewritten by buildRainUrl before sending. executeGetWithRetry can repeat a failed HTTPS GET once
 * over HTTP.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.RainModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class NetworkWrapper {
    /**
     * post 请求
     */
    public static String executePostRequest(String url, Map<String, String> params)
            throws Exception {

        checkThreadState();

        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // This variant does not call parseResponse and returns only the data member of the parsed
        // body as JSON text.
        SsResponse<NiuResponse<JsonObject>> resp = NiuApiFactory.createService(CommonApi.class).getShareDataForPost(url, params).execute();
        NiuLogger.i("NetworkWrapper", "executePostRequest, response: " + resp.body());

        JsonObject object = resp.body().data;
        return object.toString();
    }

    /**
     * get 请求
     */
    public static String executeGetRequest(String url)
            throws Exception {

        checkThreadState();

        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // Same flow as the POST variant above: only the data member is returned, serialized with
        // JsonObject.toString.
        SsResponse<NiuResponse<JsonObject>> resp = NiuApiFactory.createService(CommonApi.class).getShareDataForGet(url).execute();
        NiuLogger.i("NetworkWrapper", "executeGetRequest, response: " + resp.body());

        JsonObject object = resp.body().data;
        return object.toString();
    }

    /**
     * get 请求
     */
    public static String executeGetWithHeaders(String url, boolean isRainReq, List<Header> headerList) throws Exception {

        checkThreadState();

        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // The rewritten URL is both sent and given to parseResponse, and getDataForGet receives
        // the negation of isRainReq as its third argument.
        if (isRainReq) {
            url = buildRainUrl(url);
        }

        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForGet(url, headerList, !isRainReq).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);

        NiuLogger.i("NetworkWrapper", "executeGetRequest, response: " + resp.body());

        return resp.body();
    }

    public static SsResponse<String> executeGetWithRetry(String url, boolean isRainReq, List<Header> headerList) throws Throwable {
        NiuLogger.i("NetworkWrapper", "executeGet() for rainReq, called with: url = [" + url + "], isRainRequest = [" + isRainReq + "], headerList = [" + headerList + "]");
        // The context is read up front because the error classifier in the catch block needs it.
        Context context = NiuSDKConfigManager.getInstance().getContext();

        checkThreadState();

        if (isRainReq) {
            url = buildRainUrl(url);
        }
        try {
            SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForGet(url, headerList, !isRainReq).execute();
            NetworkManager.getInstance().parseResponse(resp.body(), url);
            NiuLogger.i("NetworkWrapper", "executeGet, response: " + resp.body());
            return resp;
        } catch (Throwable t) {
            NiuLogger.e("NetworkWrapper", "executeGet meet error, throwable is " + t);
            //网络请求报错需要兜底的情况
            int errorCode = NetworkExceptionUtil.getErrorCode(context, t);
            // Falls back only when the rain model enables HTTP fallback, the URL after any rain
            // rewrite starts with https, and the error code is classed as generic; otherwise the
            // original throwable is rethrown, and a failure of the single fallback attempt
            // propagates as is.
            if (NiuServerStorage.getRainModel().isUseHttpFallback() && url.startsWith("https") && NetworkExceptionUtil.isGenericError(errorCode)) {
                NiuLogger.d("NetworkWrapper", "retry network req");
                //使用http协议兜底重试
                return executeGetFallbackHttp(url, isRainReq, headerList);
            } else {
                throw t;
            }
        }
    }

    private static SsResponse<String> executeGetFallbackHttp(String url, boolean isRainReq, List<Header> headerList) throws Throwable {
        NiuLogger.i("NetworkWrapper", "executeGetFallbackHttp() called with: url = [" + url + "], isRainRequest = [" + isRainReq + "], headerList = [" + headerList + "]");

        // Keeps everything after the first five characters and puts http in front; since the URL
        // was already rewritten, buildRainUrl is not run again and the marker parameter is not
        // added twice.
        if (url.startsWith("https")) {
            url = "http" + url.substring("https".length());
        }
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForGet(url, headerList, !isRainReq).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executeGet, response: " + resp.body());
        return resp;
    }

    public static String executePostJson(String url, JSONObject json) throws Exception {

        checkThreadState();

        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // A null object is sent as the empty JSON object {}.
        if (json == null) {
            json = new JSONObject();
        }

        TypedOutput body = new TypedByteArray("application/json; charset=UTF-8", json.toString().getBytes(), new String[0]);
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForPost(url, body).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executePostRequest, response: " + resp.body());

        return resp.body();
    }

    public static SsResponse<String> executePostJsonObject(String url, JSONObject json) throws Exception {

        checkThreadState();

        if (json == null) {
            json = new JSONObject();
        }

        // The body is encoded explicitly as UTF-8 to match the declared charset in the content
        // type.
        TypedOutput body = new TypedByteArray("application/json; charset=UTF-8", json.toString().getBytes("utf-8"), new String[0]);
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForPost(url, body).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executePost, response: " + resp.body());

        return resp;
    }

    public static SsResponse<String> executePostBody(String url, String body) throws Exception {

        checkThreadState();

        // A null or empty body is sent as zero bytes with the JSON content type.
        if (TextUtils.isEmpty(body)) {
            body = "";
        }

        TypedOutput typedOutput = new TypedByteArray("application/json; charset=UTF-8", body.getBytes("utf-8"), new String[0]);
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForPost(url, typedOutput).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executePost, response: " + resp.body());

        return resp;
    }

    public static SsResponse<String> executePostForm(String url, Map<String, String> params) throws Exception {
        checkThreadState();
        // A null map becomes an empty one, so the form post still goes out with no fields.
        if (params == null) {
            params = new HashMap<>();
        }
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForPost(url, params).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executePost, response: " + resp.body());

        return resp;
    }

    public static SsResponse<String> executePostOutput(String url, TypedOutput typedOutput, List<Header> headerList) throws Exception {
        checkThreadState();
        // The caller supplies both the body encoding and the headers; only the response handling
        // is shared with the other POST helpers.
        SsResponse<String> resp = NiuApiFactory.createService(CommonApi.class).getDataForPost(url, typedOutput, headerList).execute();
        NetworkManager.getInstance().parseResponse(resp.body(), url);
        NiuLogger.i("NetworkWrapper", "executePost, response: " + resp.body());
        return resp;
    }

    private static void checkThreadState() throws IllegalThreadStateException {
        //不做线程检查
    }

    //Rain相关逻辑处理
    private static String buildRainUrl(String url) {
        // A null or empty URL comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        //替换域名
        String domain = NetworkManager.getInstance().getRouteDomain();

        Uri originUri = Uri.parse(url);
        Uri.Builder rainUriBuilder = originUri.buildUpon();

        // The stored route domain wins when set; otherwise the URL's own host is kept, and only a
        // URL with no host gets a fixed host picked by the new-year mode flag.
        if (!TextUtils.isEmpty(domain)) {
            rainUriBuilder.authority(domain);
        } else if (TextUtils.isEmpty(originUri.getAuthority())) {
            rainUriBuilder.authority(NiuSDKConfigManager.getInstance().isNewYearMode() ? "newyear.host.example" : "default.host.example");
        }
        RainModel rainModel = NiuServerStorage.getRainModel();
        // HTTPS is used when no rain model is stored or the model asks for it; the scheme is
        // always overwritten, whatever the URL came with.
        if (null == rainModel || rainModel.isUse_https()) {
            rainUriBuilder.scheme("https");
        } else {
            rainUriBuilder.scheme("http");
        }
        // appendQueryParameter adds rather than replaces, so a URL that already carries
        // is_rain_request gets a second copy.
        rainUriBuilder.appendQueryParameter("is_rain_request", "true");

        Uri rainUrl = rainUriBuilder.build();
        return rainUrl.toString();
    }

    //是否是牛气值相关的路由
    public static boolean isNiuPath(String url) {
        // Parsed with java.net.URI, so a malformed URL throws, is printed and yields false; any
        // path starting with /niu matches, including a path such as /niuxyz.
        boolean res = false;
        try {
            URI uri = new URI(url);
            String path = uri.getPath();
            if (path != null && path.startsWith("/niu")) {
                res = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return res;
    }


    //设置牛气值的请求参数
    public static Map<String, String> getNiuParams() {
        Map<String, String> params = new HashMap<>();
        String niuBase = NiuLocalStorage.getNiuBase();
        // The stored route id is sent as decimal text, e.g. 42 becomes "42", and the base is put
        // as read, even when null.
        String routeId = String.valueOf(NiuLocalStorage.getRouteId());
        params.put("niu_base", niuBase);
        params.put("route_id", routeId);
        return params;
    }
    public static Map<String, String> getBdnHeaders() {
        Map<String, String> headers = new HashMap<>();
        String bdn_env = NiuLocalStorage.getBdnEnv();
        headers.put("X-Bdn-Env", bdn_env);
        // The timestamp is taken in epoch milliseconds at the time of the call, so a map built
        // once and reused would carry a stale value.
        headers.put("X-Bdn-Client-Timestamp", String.valueOf(System.currentTimeMillis()));
        return headers;
    }
}
