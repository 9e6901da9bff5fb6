// Stands in for the settings framework's exposure reporting: reads of flagged keys would be reported; none are flagged.
package com.bytedance.news.common.settings.api.exposed;

import android.content.Context;
import android.os.SystemClock;

public class ExposedManager {

    private static final long START = SystemClock.elapsedRealtime();

    private static volatile ExposedManager sInstance;

    public static ExposedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExposedManager.class) {
                if (sInstance == null) {
                    sInstance = new ExposedManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * No key is flagged for exposure reporting in this build.
     */
    public static boolean needsReporting(String key) {
        return false;
    }

    /**
     * Milliseconds since the settings were first used in this process.
     */
    public static long getSettingsUsingTime() {
        return SystemClock.elapsedRealtime() - START;
    }

    /**
     * All settings ids keep their own storage here, so no one-SP migration is ever due.
     */
    public static boolean isUseOneSpForAppSettingsStatic() {
        return false;
    }
}
