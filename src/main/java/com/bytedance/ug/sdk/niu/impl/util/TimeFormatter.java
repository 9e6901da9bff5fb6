package com.bytedance.ug.sdk.niu.impl.util;

import java.util.Locale;

public class TimeFormatter {
    /**
     * A countdown in milliseconds as "mm:ss", with hours in front when there are any: 65000 gives "01:05".
     */
    public static String formatCountDown(long countDownMs) {
        long totalSec = Math.max(0L, countDownMs) / 1000L;
        long hours = totalSec / 3600L;
        long minutes = totalSec % 3600L / 60L;
        long seconds = totalSec % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
