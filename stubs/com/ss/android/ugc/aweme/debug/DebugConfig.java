// Stand-in for the host app's debug switch: on when the system property niu.debug is true.
package com.ss.android.ugc.aweme.debug;

public class DebugConfig {
    public static boolean isOpen() {
        return Boolean.getBoolean("niu.debug");
    }
}
