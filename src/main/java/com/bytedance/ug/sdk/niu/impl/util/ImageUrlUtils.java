package com.bytedance.ug.sdk.niu.impl.util;

import android.text.TextUtils;

public class ImageUrlUtils {
    /**
     * Trims an image address and gives a scheme-relative one ("//host/a.png") the https scheme.
     */
    public static String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        return result;
    }
}
