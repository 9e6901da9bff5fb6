// Stands in for ALog, the host's file logger: writes to the platform log.
package com.ss.android.agilelogger;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
