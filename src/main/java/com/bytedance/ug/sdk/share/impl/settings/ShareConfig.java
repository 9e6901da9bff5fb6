/*
 * Stores and reads the video watermark window as one string in the SDK's own preferences file,
 * through a single shared instance. For example, setTimeRange(1000, 5000) stores "1000/5000", and
 * getTimeRange returns that text, or an empty string before any set.
 */
package com.bytedance.ug.sdk.share.impl.settings;

import com.bytedance.ug.sdk.share.impl.utils.SharedPrefsHelper;

/**
 * Share settings kept across runs: the last video watermark window, as "start/end" in ms.
 */
public class ShareConfig {
    private static final ShareConfig INSTANCE = new ShareConfig();
    private static final String PREFS = "share_sdk_config.sp";
    private static final String KEY_TIME_RANGE = "video_watermark_time_range";

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    public String getTimeRange() {
        return SharedPrefsHelper.of(PREFS).getString(KEY_TIME_RANGE, "");
    }

    public void setTimeRange(int startTime, int endTime) {
        SharedPrefsHelper.of(PREFS).putString(KEY_TIME_RANGE, startTime + "/" + endTime);
    }
}
