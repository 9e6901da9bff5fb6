/*
 * Each report method passes its arguments to send as alternating name and value pairs. send builds
 * a JSONObject from them, logs the event with its params and forwards both to
 * NiuSDKConfigManager.onAppLog. Each method fixes its own event name and keys.
 */
package com.bytedance.ug.sdk.niu.impl.feedback;

import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events that trace the dialog queue and the rain period: what was queued, taken, refused, and when a
 * rain ended.
 */
public class DialogReporter {
    private static final String TAG = "DialogReporter";

    public static void reportEnqueue(boolean isForeground, int queueSize, boolean isDialogShowing, boolean preparing,
                                     boolean enabled, String dialogName, String topActivity, boolean canShow, int rainId) {
        send("niu_sdk_dialog_enqueue", "is_foreground", isForeground, "queue_size", queueSize,
                "is_dialog_showing", isDialogShowing, "preparing", preparing, "enable", enabled,
                "dialog_name", dialogName, "top_activity", topActivity, "can_show", canShow, "rain_id", rainId);
    }

    public static void reportPoll(boolean hostRefused, String dialogName, int rainId) {
        send("niu_sdk_dialog_poll", "host_refused", hostRefused, "dialog_name", dialogName, "rain_id", rainId);
    }

    public static void reportShowFailed(int rainId, String reason) {
        send("niu_sdk_dialog_show_failed", "rain_id", rainId, "reason", reason);
    }

    public static void reportPeriod(NiuPeriod period, int rainId) {
        // String.valueOf turns a null period into the text "null" instead of leaving the key out.
        send("niu_sdk_period", "period", String.valueOf(period), "rain_id", rainId);
    }

    public static void reportRainFinish(int rainId, long lastUpdateTimeMs, long lastPingTimeMs, int lastPingRainId,
                                        long pingTimeMs) {
        send("niu_sdk_rain_finish", "rain_id", rainId, "last_update_time_ms", lastUpdateTimeMs,
                "last_ping_time_ms", lastPingTimeMs, "last_ping_rain_id", lastPingRainId, "ping_time_ms", pingTimeMs);
    }

    /**
     * keyValues: name, value, name, value...
     */
    private static void send(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // The condition i + 1 < length stops before a name that has no value, so an odd-length
            // list drops its last element.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // JSONObject.put with a null value removes that name, so a null dialogName or
                // topActivity leaves its key out of the event.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put ends the loop, but the event is still logged and sent with the pairs
            // added so far.
            NiuLogger.e(TAG, e.getMessage(), e);
        }
        NiuLogger.i(TAG, event + " " + params);
        NiuSDKConfigManager.getInstance().onAppLog(event, params);
    }
}
