/*
 * scoreDevice runs the scoring on the config manager's async executor and publishes the result
 * through HostAppConfig, then calls onRequestDeviceInfoEnd. The getters read HostAppConfig later.
 * Before scoring finishes, getLevel returns an empty string and getPerfResult returns whatever
 * perf is stored, or empty when it is null. The raw score counts points for cores and memory,
 * takes one off below Android O and is clamped into 1..5.
 */
package com.bytedance.ug.sdk.niu.impl.device.score;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig;

/**
 * Scores the device 1..5 from its cores, memory and OS level and keeps the score and its level
 * (low, mid, high) in HostAppConfig, where pages, resource channels and animations read them.
 */
public class DevicePerfScorer {
    public static final String SCORE_TYPE = "device_perf";
    public static final String scoreKey = SCORE_TYPE;

    private static final DevicePerfScorer INSTANCE = new DevicePerfScorer();

    public static DevicePerfScorer getInstance() {
        return INSTANCE;
    }

    public void scoreDevice() {
        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                int score = computeScore();
                // Score and level are stored before onRequestDeviceInfoEnd is called, so code that
                // reacts to that call can already read both.
                HostAppConfig.setDeviceScore(score);
                HostAppConfig.setDevicePerf(levelOf(score));
                HostAppConfig.onRequestDeviceInfoEnd();
                NiuLogger.i("DevicePerfScorer", "scoreDevice() score = " + score);
            }
        });
    }

    /**
     * The score as a whole number, "0" before the device is scored.
     */
    public String getScore(String type) {
        return String.valueOf((int) HostAppConfig.getDeviceScore());
    }

    public String getLevel(String type) {
        // The level is derived again from the stored score, so it matches getPerfResult only once
        // scoreDevice has stored both.
        return levelOf((int) HostAppConfig.getDeviceScore());
    }

    public String getPerfResult() {
        String perf = HostAppConfig.getDevicePerf();
        return perf == null ? "" : perf;
    }

    private static String levelOf(int score) {
        if (score <= 0) {
            return "";
        }
        // Worked: 1 or 2 give low, 3 gives mid, and 4 or 5 give high; 0 or below, the unscored
        // value, gives an empty string.
        return score <= 2 ? "low" : score >= 4 ? "high" : "mid";
    }

    private static int computeScore() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Memory stays 0 when there is no context or ActivityManager, and then it adds no points.
        long memMb = 0;
        Context context = NiuSDKConfigManager.getInstance().getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes, and dividing by 1024*1024 gives whole megabytes, so a device
            // reporting 4 GiB gives 4096.
            memMb = info.totalMem / (1024 * 1024);
        }
        int score = 1;
        score += cores >= 8 ? 2 : cores >= 4 ? 1 : 0;
        score += memMb >= 6144 ? 2 : memMb >= 3072 ? 1 : 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            score--;
        }
        // Example: 8 cores (+2) and 8192 MB (+2) give 1+2+2 = 5. With 2 cores, 2048 MB and an API
        // below O, the sum is 1+0+0-1 = 0, which the clamp raises to 1.
        return Math.max(1, Math.min(5, score));
    }
}
