/*
 * Builds URL query strings for niu requests. buildCommonUrl appends a fixed set of niu parameters
 * (device token, act hash, base, data and SDK version) to a URL. It collects them in order and
 * hands them to buildQueryString, which URL-encodes each key and value with urlEncode and joins
 * the pairs with '&'. replaceQueryParam separately rewrites the value of one existing parameter
 * with a regex.
 */
package com.bytedance.ug.sdk.niu.base.log;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class UrlParams {

    public static String replaceQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }

        // The key goes into the pattern unescaped, so any regex metacharacters in it act as
        // pattern syntax. quoteReplacement keeps '$' and '\' in the value literal, and every match
        // is replaced: for "a?k=1&b=2" with key "k" and value "9", the result is "a?k=9&b=2".
        url = url.replaceAll("(" + key + "=[^&]*)", Matcher.quoteReplacement(key + "=" + value));

        return url;
    }

    public static String buildCommonUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder builder = new StringBuilder(url);
        int index = builder.toString().indexOf('?');
        if (index < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }

        // LinkedHashMap keeps insertion order, so niu_act_token always comes first and
        // niu_sdk_version last in the query.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("niu_act_token", DeviceManager.getInstance().getDeviceToken());
        params.put("niu_act_hash", NetworkManager.getInstance().getNiuActHash());
        params.put("niu_base", NetworkManager.getInstance().getNiuBase());
        params.put("niu_data", NetworkManager.getInstance().getNiuData());
        params.put("niu_sdk_version", SdkInfo.getSdkVersion());

        //将param map转换为list
        List<Pair<String, String>> paramList = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(new Pair<>(entry.getKey(), entry.getValue()));
        }

        String queryString = buildQueryString(paramList, "UTF-8");
        builder.append(queryString);
        return builder.toString();
    }

    /**
     * 从URL中的get参数列表转换成字符串
     *
     * @param data       参数列表
     * @param charsetStr 编码格式
     * @return 拼接后的字符串
     */
    public static String buildQueryString(List<Pair<String, String>> data, String charsetStr) {
        //转换参数
        StringBuilder builder = new StringBuilder();
        for (final Pair<String, String> param : data) {
            //对请求的键与值进行编码
            String key = param.first;
            key = urlEncode(key, charsetStr);

            String value = param.second;
            // A null value becomes an empty string, giving "key=". URLEncoder also turns spaces
            // into '+'.
            if (value != null) {
                value = urlEncode(value, charsetStr);
            } else {
                value = "";
            }

            //对请求的键值进行拼接
            if (builder.length() > 0) {
                // '&' is written only between pairs, so the result has no leading or trailing
                // separator and is empty for an empty list.
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
        return builder.toString();
    }

    private static String urlEncode(String key, String charsetStr) {
        // A null charset falls back to ISO-8859-1. An unsupported charset makes this return null
        // instead of throwing.
        if (charsetStr == null) {
            charsetStr = "ISO-8859-1";
        }
        try {
            key = URLEncoder.encode(key, charsetStr);
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return key;
    }
}
