package com.bytedance.ug.sdk.share.impl.event;

import com.bytedance.ug.sdk.share.api.ShareEnvironment;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share events, sent to the host environment when it gave one.
 */
public class ShareStatistics {
    /**
     * The outcome of a long-image share: code 0 success, 1 failure, with the time it took.
     */
    public static void record(int code, long duration) {
        send("share_long_image_result", code, duration);
    }

    public static void send(String event, int code, long duration) {
        ShareEnvironment environment = ImageLoader.getInstance().getConfig() == null ? null
                : ImageLoader.getInstance().getConfig().getEnvironment();
        if (environment == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("duration", duration);
        } catch (JSONException ignored) {
        }
        environment.sendEvent(event, params);
    }
}
