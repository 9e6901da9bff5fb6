/*
 * Device checks. The two ROM tests read system properties by reflection on
 * android.os.SystemProperties. getStatusBarHeight reads the framework's status_bar_height
 * dimension.
 */
package com.bytedance.ug.sdk.niu.base.log;

import android.content.Context;
import android.text.TextUtils;

public class RomChecker {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isColorOs() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    /**
     * @param inPx true for pixels, false for dp
     */
    public static int getStatusBarHeight(Context context, boolean inPx) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int px = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // Example: 72 px at density 3.0 gives 24 dp; a missing resource id gives 0 in either unit.
        return inPx ? px : Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    private static String getSystemProperty(String key) {
        try {
            // Any reflection failure is logged and returns null, which the ROM checks count as not
            // that ROM.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Throwable t) {
            NiuLogger.w("RomChecker", "read " + key + " failed", t);
            return null;
        }
    }
}
