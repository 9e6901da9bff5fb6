/*
 * Formats epoch milliseconds by a pattern in US locale and the default time zone; a bad pattern
 * throws.
 */
package com.bytedance.ug.sdk.niu.impl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
    }
}
