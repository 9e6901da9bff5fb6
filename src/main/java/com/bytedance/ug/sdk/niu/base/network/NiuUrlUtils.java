/*
 * Classifies URLs by path and query: Niu requests have a path starting with "/niu" or are rain
 * requests, the extended check admits two more path prefixes, and rain requests are marked by a
 * query flag or the ping path.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.net.Uri;
import android.text.TextUtils;

public class NiuUrlUtils {

    public static boolean isNiuRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);

        String path = uri.getPath();

        // The prefix also matches paths like "/niuxyz"; the rain check adds only the query-flag
        // case, since the ping path already starts with "/niu".
        if (path != null && (path.startsWith("/niu") || isRainRequest(url))) {
            return true;
        }

        return false;
    }

    public static boolean isExtendedNiuRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);

        String path = uri.getPath();
        if (path != null && (path.startsWith("/niu") || isRainRequest(url) || path.startsWith("/share_strategy/v2/init/") || path.startsWith("/luckycat/aweme/v1/task/page"))) {
            return true;
        }
        return false;
    }

    public static boolean isRainRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // An absent parameter gives false; a present one counts as true unless its value is
        // "false" or "0".
        boolean hasRainFlagParam = uri.getBooleanQueryParameter("is_rain_request", false);
        if (hasRainFlagParam) {
            return true;
        }

        String path = uri.getPath();

        if (path != null && path.equals("/niu/rain/v1/ping/")) {
            return true;
        }

        return false;
    }
}
