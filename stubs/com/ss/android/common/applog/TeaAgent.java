// Stand-in for AppLog's device registration: ids are made once per install and kept in the app's
// preferences; none before init.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class TeaAgent {
    private static volatile String deviceId;
    private static volatile String installId;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        Random random = new Random();
        if (!sp.contains("device_id")) {
            sp.edit().putString("device_id", String.valueOf(1_000_000_000L + (random.nextLong() & 0xFFFFFFFFFL)))
                    .putString("install_id", String.valueOf(1_000_000_000L + (random.nextLong() & 0xFFFFFFFFFL)))
                    .apply();
        }
        deviceId = sp.getString("device_id", null);
        installId = sp.getString("install_id", null);
    }

    public static String getServerDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }
}
