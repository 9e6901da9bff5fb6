/*
 * Checks, for the share code, whether another app is installed and starts intents for it. Both
 * answer false instead of throwing, so a caller such as ShareOpenUtils can fall back, as it does
 * to the clipboard.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;

public class AppUtils {
    public static boolean isAppInstalled(String packageName) {
        Context context = ImageLoader.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // An unknown package makes getPackageInfo throw NameNotFoundException; that exception,
            // not a returned value, is what means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the intent, as a new task when the context is not an activity; false when nothing can
     * take it.
     */
    public static boolean startActivityForIntent(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            // Android refuses startActivity from a non-activity context unless the intent starts a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ShareLogger.info("AppUtils", "start activity failed: " + e);
            return false;
        }
    }
}
