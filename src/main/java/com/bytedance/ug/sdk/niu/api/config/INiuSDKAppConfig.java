/*
 * Supplies the host app's identity, device and install ids, extra JSON config, dark and teen mode,
 * and main-activity checks. It also lets the SDK act through the host: go to the task tab, open
 * plain or Bullet schemas, and show toasts.
 */
package com.bytedance.ug.sdk.niu.api.config;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface INiuSDKAppConfig {
    boolean isDarkMode();

    int getAppId();

    String getAppName();

    String getAppChannel();

    String getAppVersionName();

    String getDeviceId();

    String getInstallId();

    JSONObject getExtraConfig();

    void goToTaskTab(Activity activity, String from);

    boolean isSelfSchema(String schema);

    boolean openSchema(Context context, String schema);

    boolean openBulletSchema(Context context, String bulletSchema);

    boolean showToast(Context context, String message, int type, int duration);

    boolean isTeenMode();

    boolean isMainActivity(Activity activity);
}
