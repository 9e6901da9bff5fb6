/*
 * Declares four static native methods whose behaviour is implemented in a loaded native library
 * rather than in Java.
 */
package com.ss.android.common.applog;

public class UserInfo {
    public static native int initUser(String userJson);

    public static native String getUserInfo(int flags, String did, String[] args);

    public static native void getPackage(String json);

    public static native void setAppId(int aid);
}
