/*
 * These are stateless static helpers; each check returns false when the context or its input is
 * missing, so callers may pass null.
 */
package com.bytedance.ug.sdk.niu.impl.feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small checks on the device (installed apps, held permissions, dark mode) and the bold face of
 * the dialogs' titles and buttons.
 */
public class NameMatcher {

    public static void applyFont(TextView textView) {
        if (textView != null) {
            // Fake bold draws a heavier stroke with the current typeface, so no bold font file is
            // needed.
            textView.getPaint().setFakeBoldText(true);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // NameNotFoundException from the package manager is the not-installed case and maps to
            // false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        // An empty array skips the loop and returns true; the first permission that is not granted
        // ends the check with false.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so an undefined night mode counts as not
        // dark.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
