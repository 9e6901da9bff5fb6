// Stands in for the settings framework's holder of the app context (set at init, else the running application).
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public class GlobalConfig {

    private static volatile Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context;
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Throwable ignored) {
                // no running application yet
            }
        }
        return sContext;
    }
}
