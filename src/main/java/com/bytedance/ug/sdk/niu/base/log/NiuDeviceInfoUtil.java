/*
 * Writes one INFO line with the device model, API level, core count and memory figures. A volatile
 * flag is set before the work, so later calls return at once.
 */
package com.bytedance.ug.sdk.niu.base.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Logs the device facts the SDK's performance decisions rest on, once per process.
 */
public class NiuDeviceInfoUtil {

    private static volatile boolean sInited;

    public static void init(Context context) {
        // A null context returns before the flag is set, so a later call that has a context still
        // logs.
        if (sInited || context == null) {
            return;
        }
        sInited = true;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the memory fields keep their defaults, zero and false, and
        // those are what get logged.
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        NiuLogger.info("NiuDeviceInfoUtil", "model = " + Build.MODEL + ", sdk = " + Build.VERSION.SDK_INT
                + ", cpu cores = " + Runtime.getRuntime().availableProcessors()
                + ", total memory = " + memoryInfo.totalMem
                + ", low device memory = " + memoryInfo.lowMemory);
    }
}
