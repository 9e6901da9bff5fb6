/*
 * Static helpers that pass a tag and message to the shared DataUnionConfigManager instance, as
 * info through logI and as errors through logE.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;

public class DataUnionLogger {
    public static void logInfo(String tag, String msg) {
        DataUnionConfigManager.getInstance().logI(tag, msg);
    }
    public static void logError(String tag, String msg) {
        DataUnionConfigManager.getInstance().logE(tag, msg);
    }
}
