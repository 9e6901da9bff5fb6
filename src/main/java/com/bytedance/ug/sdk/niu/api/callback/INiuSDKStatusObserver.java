/*
 * Added through NiuSDK.addNiuSDKStatusObserver. It gets period changes with their resources and
 * rainId, and rain countdowns as text, as remaining and total milliseconds, and as extra JSON.
 */
package com.bytedance.ug.sdk.niu.api.callback;

import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;

import org.json.JSONObject;

public interface INiuSDKStatusObserver {
    void updateNiuPeriod(NiuPeriod period, StatusResourceModel resourceModel, int rainId);

    void updateRainCountDown(String countDownSecStr, long countDownMs, long totalDurationMs, JSONObject extra);
}
