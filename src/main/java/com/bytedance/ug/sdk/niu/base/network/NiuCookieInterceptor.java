/*
 * Rewrites outgoing requests aimed at niu endpoints or at configured retarded-login paths, and
 * passes all other requests through untouched. For a matching request, intercept first runs a
 * global cooling check and a per-path cooling check; if either fires, it proceeds with null
 * instead of the request. Otherwise it adds env and random headers and picks one of three
 * rewrites. Rain requests get their query rebuilt and x-tt-token headers stripped. Retarded-login
 * URLs get an x-niu-base header. Other GETs get common x-niu-* headers, while POSTs have their
 * body decoded and merged with a "common" JSON object. Each forwarded rewritten request records
 * its path time and a global timestamp through saveRequestTime, which feeds the cooling checks on
 * later calls.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.log.SdkInfo;
import com.bytedance.ug.sdk.niu.base.settings.ColdPathInfo;
import com.bytedance.ug.sdk.niu.base.settings.CommonSettings;
import com.bytedance.ug.sdk.niu.base.settings.CoolingConfig;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * niu拦截器
 */
public class NiuCookieInterceptor implements Interceptor {

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if (request == null) {
            return chain.proceed(null);
        }

        String host = request.getUrl();
        String path = request.getPath();
        // Only extended niu or retarded-login URLs are rewritten; anything else keeps its original
        // headers and body.
        if (!NiuUrlUtils.isExtendedNiuRequest(host) && !isRetardedLoginUrl(host)) {
            return chain.proceed(request);
        }

        // A blocked request is swapped for null and saveRequestTime is skipped, so blocked
        // attempts do not extend either cooling window.
        if (isNeedBlockReq() || isNeedBlockReqByPath(path)) {
            //需要做冷却机制
            return chain.proceed(null);
        }

        // Headers are copied so that additions and removals below never touch the original
        // request's list.
        List<Header> headers = new ArrayList<>(request.getHeaders());

        String encoding = getContentEncoding(request.getHeaders());
        TypedOutput requestBody = request.getBody();

        ByteArrayOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        final String tag = "NiuCookieInterceptor";
        ByteArrayOutputStream bos = null;
        GZIPInputStream gis = null;
        try {
            headers.add(new Header("X-Bdn-Env", NiuLocalStorage.getBdnEnv()));
            // Each request gets 10 fresh random alphanumerics in X-Siren.
            headers.add(new Header("X-Siren", getRandomString(10)));
            Uri.Builder builder = Uri.parse(host).buildUpon();
            // The rain branch rebuilds the query itself and sets host at the end. It never gets
            // the g, version-code or addCommonParams step of the else branch.
            if (NiuUrlUtils.isRainRequest(host)) {//视频抢红包头场请求
                appendRainRequestParams(host, builder);

                //直接去掉xtt
                Iterator<Header> itr = headers.iterator();
                // Any header whose lowercased name starts with "x-tt-token" is dropped, so
                // "X-TT-Token-Sign" goes too.
                while (itr.hasNext()) {
                    Header h = itr.next();
                    if (!TextUtils.isEmpty(h.getName()) && h.getName().toLowerCase().startsWith("x-tt-token")) {
                        itr.remove();
                    }
                }
                host = builder.build().toString();
            } else {
                // A retarded-login URL gets only the x-niu-base header, with no body merge. It
                // still gets g, the version code and common params below.
                if (isRetardedLoginUrl(host)) {
                    headers.add(new Header("x-niu-base", NetworkManager.getInstance().getNiuBase()));
                } else if ("get".equalsIgnoreCase(request.getMethod())) {//其他niu接口通用参数
                    //GET 请求
                    List<Header> commonHeaders = getCommonHeaders();
                    headers.addAll(commonHeaders);
                } else {
                    //POST
                    String originBody = null;
                    // A TypedByteArray body is decoded with the platform default charset.
                    if (requestBody instanceof TypedByteArray) {
                        originBody = new String(((TypedByteArray) requestBody).getBytes());
                    } else {
                        // A gzip body is serialized, inflated in 1024-byte chunks and decoded as
                        // UTF-8, because it must be readable JSON before merging.
                        if ("gzip".equalsIgnoreCase(encoding)) {
                            outputStream = new ByteArrayOutputStream();
                            requestBody.writeTo(outputStream);
                            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                            bos = new ByteArrayOutputStream();
                            gis = new GZIPInputStream(inputStream);
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = gis.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                            originBody = new String(bos.toByteArray(), "utf-8");
                        } else {
                            outputStream = new ByteArrayOutputStream();
                            // A null body gives an empty string, so the request ends up with an
                            // object holding only "common".
                            if (requestBody != null) {
                                requestBody.writeTo(outputStream);
                            }
                            originBody = outputStream.toString();
                        }
                    }
                    NiuLogger.i(tag, "originBody = " + originBody);
                    //将通用参数合并进去
                    JSONObject originObject = null;
                    if (!TextUtils.isEmpty(originBody)) {
                        // A body that is empty or not valid JSON is dropped, and the new body
                        // holds only "common".
                        if (SdkInfo.isValidJson(originBody)) {
                            try {
                                originObject = new JSONObject(originBody);
                            } catch (JSONException e) {
                                NiuLogger.w(tag, e.getMessage(), e);
                            }
                        }
                    }

                    if (originObject == null) {
                        originObject = new JSONObject();
                    }
                    // An existing "common" key in the original body is overwritten.
                    originObject.put("common", getCommonJson(path));
                    String jsonBody = originObject.toString();
                    if (!TextUtils.isEmpty(jsonBody)) {
                        TypedOutput body = new TypedByteArray("application/json; charset=UTF-8",
                                jsonBody.getBytes(), new String[0]);
                        requestBody = body;
                        // The new body is plain JSON, so any Content-Encoding header no longer applies.
                        Iterator<Header> encItr = headers.iterator();
                        // The merged body is sent uncompressed, so every Content-Encoding header
                        // is removed to keep the header consistent with the bytes.
                        while (encItr.hasNext()) {
                            Header h = encItr.next();
                            if (h != null && "Content-Encoding".equalsIgnoreCase(h.getName())) {
                                encItr.remove();
                            }
                        }
                    }
                }

                // g=1 and niu_sdk_version_code are appended for both retarded-login and other niu
                // requests.
                builder.appendQueryParameter("g", "1");
                builder.appendQueryParameter("niu_sdk_version_code", String.valueOf(SdkInfo.getSdkVersionCode()));

                host = builder.build().toString();
                host = NiuSDKConfigManager.getInstance().addCommonParams(host, true);
                NiuLogger.i(tag, "url is " + host);
            }
        } catch (Throwable throwable) {
            NiuLogger.e(tag, "url: " + host + ", throwable is " + throwable);
        } finally {
            // Each stream is closed in its own try, so one failed close does not skip the rest.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                NiuLogger.e(tag, "outputStream close meet IOException");
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                NiuLogger.e(tag, "inputStream close meet IOException");
            }

            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                NiuLogger.e(tag, "byteArrayOutputStream close meet IOException");
            }

            try {
                if (gis != null) {
                    gis.close();
                }
            } catch (IOException e) {
                NiuLogger.e(tag, "gis close meet IOException");
            }
        }

        // The forwarded request uses the rewritten URL and header list, the original method, and
        // the body, which is replaced only in the POST merge path.
        Request requestCopy = request.newBuilder().url(host).headers(headers).method(request.getMethod(), requestBody).build();
        // The time is saved under the rewritten request's path, which is the path the cooling
        // checks look up next time.
        saveRequestTime(requestCopy);
        return chain.proceed(requestCopy);
    }

    /**
     * Copies every query parameter except is_rain_request into a HashMap, clears the query and
     * appends the copies back, so the original order is not kept and a repeated key keeps only its
     * first value. The fixed common params are then appended. For example,
     * "?a=1&is_rain_request=1" becomes "?a=1&device_platform=android&g=1&aid=..."; an existing g
     * would appear twice.
     */
    private void appendRainRequestParams(String url, Uri.Builder builder) {
        if (TextUtils.isEmpty(url) || builder == null) {
            return;
        }

        Uri uri = Uri.parse(url);
        Set<String> queries = uri.getQueryParameterNames();
        Map<String, String> keyValues = new HashMap<>();
        for (String key : queries) {
            //去除 is_rain_request
            if (!"is_rain_request".equals(key)) {
                keyValues.put(key, TextUtils.isEmpty(uri.getQueryParameter(key)) ? "" : uri.getQueryParameter(key));
            }
        }
        builder.clearQuery();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // 先设置下公参
        builder.appendQueryParameter("device_platform", "android")
                .appendQueryParameter("g", "1")
                .appendQueryParameter("aid", String.valueOf(NiuSDKConfigManager.getInstance().getAppId()))
                .appendQueryParameter("version_code", NiuSDKConfigManager.getInstance().getAppVersionName())
                .appendQueryParameter("route_id", String.valueOf(NetworkManager.getInstance().getRouteId()))
                .appendQueryParameter("niu_base", NetworkManager.getInstance().getNiuBase());
    }

    /**
     * The fields here mirror the headers of getCommonHeaders, except that an empty token triggers
     * a network fetch outside the three listed paths. A null curPath or any other throwable is
     * logged, and the partly filled object is still returned.
     */
    private JSONObject getCommonJson(String curPath) {
        // 拼盖子json数据
        JSONObject niuCommonJson = new JSONObject();
        try {
            niuCommonJson.put("niu_base", NetworkManager.getInstance().getNiuBase());
            niuCommonJson.put("niu_data", NetworkManager.getInstance().getNiuData());
            niuCommonJson.put("niu_act_hash", NetworkManager.getInstance().getNiuActHash());
            String token = DeviceManager.getInstance().getDeviceToken();
            //token为空且不是apply token、settings、click_rebind接口时，先获取token
            if (TextUtils.isEmpty(token)) {
                // The apply_token, settings and click_rebind paths are sent with the empty token;
                // every other path falls back to getDeviceTokenByNet.
                if (!curPath.contains("niu/passport/apply_token/") &&
                        !curPath.contains("niu/settings/")
                        && !curPath.contains("niu/passport/click_rebind/")) {
                    NiuLogger.w("NiuCookieInterceptor", "网络拦截： token 为null; 不是applay token，也不是settings接口，尝试获取token后再请求");
                    token = DeviceManager.getInstance().getDeviceTokenByNet();
                }
            }
            niuCommonJson.put("niu_act_token", token);
            niuCommonJson.put("niu_sdk_version", SdkInfo.getSdkVersion());
            niuCommonJson.put("niu_settings_version", NiuSettingsManager.getLocalSettingVersion());
        } catch (Throwable throwable) {
            NiuLogger.e("NiuCookieInterceptor", "getCommonJson meet throwable, throwable is " + throwable);

        }
        return niuCommonJson;
    }

    /**
     * Unlike getCommonJson, the token is sent exactly as stored, with no network fallback, even
     * when it is empty.
     */
    private List<Header> getCommonHeaders() {
        List<Header> result = new ArrayList<>();
        result.add(new Header("x-niu-base", NetworkManager.getInstance().getNiuBase()));
        result.add(new Header("x-niu-data", NetworkManager.getInstance().getNiuData()));
        result.add(new Header("x-niu-act-hash", NetworkManager.getInstance().getNiuActHash()));
        String token = DeviceManager.getInstance().getDeviceToken();
        result.add(new Header("x-niu-act-token", token));
        result.add(new Header("x-niu-sdk-version", SdkInfo.getSdkVersion()));
        result.add(new Header("x-niu-settings-version", String.valueOf(NiuSettingsManager.getLocalSettingVersion())));
        return result;
    }

    /**
     * Each character is drawn uniformly from the 62 alphanumerics using a new java.util.Random
     * each call.
     */
    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * The first Content-Encoding header wins, matched case-insensitively. The empty-string result
     * means none was found, and it never equals "gzip".
     */
    private static String getContentEncoding(List<Header> headers) {
        String encodings = "";
        for (Header header : headers) {
            if (header != null) {
                if ("Content-Encoding".equalsIgnoreCase(header.getName())) {
                    encodings = header.getValue();
                    break;
                }
            }
        }
        return encodings;
    }

    /**
     * Global cooling applies only when the rate limit is non-zero, the cold time is non-negative
     * and the last request is recent enough.
     */
    private static boolean isNeedBlockReq() {
        return NiuLocalStorage.getNiuRateLimit() != 0 && NiuLocalStorage.getNiuColdTime() >= 0 && isInColdTime();
    }

    private static boolean isInColdTime() {
        long curTime = TimeManager.getInstance().getCurrentTime();
        if (curTime > 0) {
            long lastReqTime = NetworkManager.getInstance().getCachedTimestamp();
            long interTime = curTime - lastReqTime;
            // With a cold time of 3000, a last request at 10000 and now at 11500, the interval
            // 1500 is less than 3000, so the request is blocked. At 13000 the interval 3000 is not
            // less, so it passes. A current time of zero or less, or an interval of zero or less,
            // never blocks.
            if (interTime > 0 && interTime < NiuLocalStorage.getNiuColdTime()) {
                return true;
            }
        }

        return false;
    }

    private static boolean isNeedBlockReqByPath(String curPath) {
        CoolingConfig config = NiuServerStorage.getCoolingConfig();
        // Per-path cooling needs a config with cooling enabled; the path itself is then checked by
        // isCurPathInColdTime.
        boolean result = config != null && config.isEnableCooling() && isCurPathInColdTime(curPath);
        NiuLogger.w("NiuCookieInterceptor", "isNeedBlockReqByPath called, path is " + curPath + " , result is " + result);
        return result;
    }

    private static boolean isCurPathInColdTime(String curPath) {
        CoolingConfig config = NiuServerStorage.getCoolingConfig();
        if (config == null) {
            NiuLogger.i("NiuCookieInterceptor", "coolingConfig is null, return false");
            return false;
        }

        List<ColdPathInfo> coldPathInfoList = config.getColdPathInfoList();
        long coldTime = 0;
        for (ColdPathInfo info : coldPathInfoList) {
            // Paths must match exactly, and if a path is listed more than once the last entry
            // wins. An unlisted path keeps coldTime 0 and is never blocked.
            if (info.path.equals(curPath)) {
                coldTime = info.coldTime;
                NiuLogger.i("NiuCookieInterceptor", "coldTime is " + coldTime);
            }
        }

        long lastReqTimeOnPath = NetworkManager.getInstance().getPathReqTime(curPath);
        NiuLogger.i("NiuCookieInterceptor", "lastReqTimeOnPath is " + lastReqTimeOnPath);

        boolean result = false;
        long currentTime = TimeManager.getInstance().getCurrentTime();
        NiuLogger.i("NiuCookieInterceptor", "currentTime is " + currentTime);
        // All three values must be positive, so the first request on a path is never blocked. With
        // coldTime 5000, a last time of 1000 and now 4000, the interval 3000 is under 5000, so the
        // request is blocked.
        if (currentTime > 0 && lastReqTimeOnPath > 0 && coldTime > 0) {
            long interTime = currentTime - lastReqTimeOnPath;
            if (interTime > 0 && interTime < coldTime) {
                result = true;
            }
        }

        NiuLogger.i("NiuCookieInterceptor", "isCurPathInColdTime called, path is " + curPath + " , result is " + result);
        return result;
    }

    private void saveRequestTime(Request request) {
        if (request == null) {
            return;
        }
        String path = request.getPath();
        // An empty path skips both saves, so such requests feed neither cooling check.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        NetworkManager.getInstance().savePathReqTime(path);
        NetworkManager.getInstance().setCachedTimestamp(TimeManager.getInstance().getCurrentTime());
    }

    private boolean isRetardedLoginUrl(String url) {
        if (NiuServerStorage.getCommonSettings() == null) {
            return false;
        }
        CommonSettings.RetardedLoginConfig config = NiuServerStorage.getCommonSettings().getRetardedLoginConfig();
        if (!config.isEnableFilter() || config.getPathList().isEmpty()) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // The request path must be a substring of a configured entry, not the reverse: "/a/login"
        // matches a configured "/a/login/", but "/a/login/x" does not.
        for (String targetPath : config.getPathList()) {
            if (targetPath.contains(path)) {
                return true;
            }
        }

        return false;
    }


}
