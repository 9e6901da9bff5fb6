// Stands in for the settings framework's holder of the app context: the running application, else the one set at init.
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
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Throwable ignored) {
            // no running application yet
        }
        return sContext;
    }
}
