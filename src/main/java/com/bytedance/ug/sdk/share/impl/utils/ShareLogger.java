package com.bytedance.ug.sdk.share.impl.utils;

import android.util.Log;

import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;

/**
 * Logs through the host's environment when it gave one, else to logcat.
 */
public class ShareLogger {
    public static void info(String tag, String message) {
        if (ImageLoader.getInstance().getConfig() != null && ImageLoader.getInstance().getConfig().getEnvironment() != null) {
            ImageLoader.getInstance().getConfig().getEnvironment().logStatus(Log.INFO, tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
