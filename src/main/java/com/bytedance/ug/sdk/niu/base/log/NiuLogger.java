/*
 * Many alias methods map onto four priorities: DEBUG, INFO, WARN and ERROR. Every one of them ends
 * in print. print filters by the shared level, adds the throwable's stack trace on a new line, and
 * uses the NiuSDK tag when the tag is null.
 */
package com.bytedance.ug.sdk.niu.base.log;

import android.util.Log;

/**
 * SDK logger over android.util.Log. Messages below the current level are dropped; the level is
 * INFO until debug mode lowers it with setLogLevel(Log.VERBOSE).
 */
public class NiuLogger {

    private static final String DEFAULT_TAG = "NiuSDK";

    /**
     * Volatile, so a level set on one thread is seen by logging calls on other threads.
     */
    private static volatile int sLogLevel = Log.INFO;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static boolean isEnabled() {
        // True only when DEBUG messages pass, as with VERBOSE or DEBUG; at the default INFO it is
        // false.
        return sLogLevel <= Log.DEBUG;
    }

    public static void d(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        print(Log.DEBUG, tag, msg, t);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void info(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        print(Log.INFO, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        print(Log.INFO, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        print(Log.WARN, tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        // A null throwable gives an empty message and no stack trace, because print turns null
        // text into an empty string.
        print(Log.ERROR, tag, t == null ? null : t.getMessage(), t);
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        // Example: at the default INFO (4), a DEBUG (3) message is below the level and returns
        // here, while a WARN (5) message is printed.
        if (priority < sLogLevel) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // Log.println takes the priority as a value, so this one call serves all four levels.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
