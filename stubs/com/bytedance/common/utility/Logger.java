// Stands in for the host's common utility Logger: debug() tells whether debug logging is on for it.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
