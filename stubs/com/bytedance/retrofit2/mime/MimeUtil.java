/* Stands in for the app network library (retrofit fork): reads the charset out of a Content-Type value. */
package com.bytedance.retrofit2.mime;

import java.util.Locale;

public final class MimeUtil {
    private MimeUtil() {
    }

    public static String parseCharset(String mimeType, String defaultCharset) {
        if (mimeType == null) {
            return defaultCharset;
        }
        for (String part : mimeType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                String value = p.substring("charset=".length()).trim().replace("\"", "");
                return value.isEmpty() ? defaultCharset : value;
            }
        }
        return defaultCharset;
    }
}
