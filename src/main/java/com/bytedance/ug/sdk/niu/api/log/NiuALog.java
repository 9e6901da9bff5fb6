/*
 * Every level method reads the volatile config once into a local and uses only that copy. Only e
 * has a Throwable variant.
 */
package com.bytedance.ug.sdk.niu.api.log;

import android.util.Log;

import com.bytedance.ug.sdk.niu.api.config.INiuSDKALogConfig;

/**
 * The SDK's log, written through the host's log config once init hands it over, and to the
 * platform log before that.
 */
public class NiuALog {
    /**
     * Volatile, so a config set during init on one thread is used by log calls on any other
     * thread; setting null switches back to the platform log.
     */
    private static volatile INiuSDKALogConfig config;

    public static void setConfig(INiuSDKALogConfig aLogConfig) {
        config = aLogConfig;
    }

    public static void v(String tag, String msg) {
        // The single read means a setConfig running at the same time can't make the null check and
        // the call see different values.
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.v(tag, msg);
        } else {
            // String.valueOf turns a null msg into the text null before it reaches the platform
            // log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        INiuSDKALogConfig c = config;
        if (c != null) {
            c.e(tag, msg, tr);
        } else {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
