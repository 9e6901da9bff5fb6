/*
 * Reports the outcome of one settings request as the monitor event niu_settings_req, with the
 * success flag, code, scene and a background flag (1 when the app is not in the foreground). If a
 * JSONException occurs, its stack trace is printed and no event is sent.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.log.EventLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuSettingsMonitor {

    public static void onNiuSettingsMonitor(boolean isSuccess, int code, int scene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isSuccess", isSuccess);
            jsonObject.put("code", code);
            jsonObject.put("scene", scene);
            // 是否为后台数据请求。0：不是，1：是
            int isBackground = 0;
            if (!LifeCycleManager.getInstance().isForeground()) {
                isBackground = 1;
            }
            jsonObject.put("is_background", isBackground);
            EventLogger.monitorEvent("niu_settings_req", 0, null, jsonObject, null, null);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
