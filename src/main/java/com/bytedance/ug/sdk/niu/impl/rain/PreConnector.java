/*
 * While updatePingStatus reports an open window, a main-thread handler pings the current rain id
 * at once and then every 30 s, until it is told the window is closed. Each ping records its start
 * time and rain id and reads the act hash before sending. On a successful reply it stores
 * "pre_ctx" from the response data, together with that rain id and hash, and saves any "lantern"
 * to local settings. Whatever the outcome, onPingDone records success and round-trip time and
 * marks that a first ping has finished; the getters expose these values.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalSettings;

import org.json.JSONObject;

/**
 * Pings the rain server while the period manager says a ping window is open, keeping the
 * connection warm and the pre-context of the coming rain at hand. Lanterns a ping brings are kept
 * for the lantern banner.
 */
public class PreConnector {
    private static final String TAG = "PreConnector";
    private static final long PING_INTERVAL_MS = 30_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean pinging;
    /**
     * The rain id the repeating task pings; it stays -1 until a window opens.
     */
    private volatile int pingRainId = -1;
    private volatile boolean finishFirstPing;
    private volatile long lastPingTimeMs;
    private volatile int lastPingRainId = -1;
    /**
     * Starts as a failed, zero-time result, so getLastPingResult never returns null before the
     * first ping ends.
     */
    private volatile PingResult lastPingResult = new PingResult(false, 0);
    private volatile PreCtxState preCtxBean = new PreCtxState(-1, "", "");

    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            ping(pingRainId);
            // Reposting itself makes the task repeat; only removeCallbacks in updatePingStatus
            // stops the chain.
            handler.postDelayed(this, PING_INTERVAL_MS);
        }
    };

    private static final class Holder {
        private static final PreConnector INSTANCE = new PreConnector();
    }

    public static PreConnector getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts pinging for rainId, or stops. The same id keeps the running schedule.
     */
    public synchronized void updatePingStatus(boolean inPingInterval, int rainId) {
        NiuLogger.info(TAG, "updatePingStatus() inPingInterval = " + inPingInterval + ", rainId = " + rainId);
        if (!inPingInterval) {
            pinging = false;
            handler.removeCallbacks(pingTask);
            return;
        }
        // Repeated calls for the same rain while pinging leave the schedule alone, so each update
        // does not reset the 30 s rhythm or trigger an extra ping.
        if (pinging && pingRainId == rainId) {
            return;
        }
        pinging = true;
        pingRainId = rainId;
        // Removing before posting keeps a single chain of pingTask. For example, switching from
        // rain 5 to rain 6 cancels the pending rain-5 run and pings rain 6 at once.
        handler.removeCallbacks(pingTask);
        handler.post(pingTask);
    }

    private void ping(final int rainId) {
        final long start = System.currentTimeMillis();
        lastPingTimeMs = start;
        lastPingRainId = rainId;
        // Read at send time, so the stored pre-context is tied to the act hash that was current
        // when the request went out, even if the hash changes before the reply.
        final String actHash = NetworkManager.getInstance().getNiuActHash();
        NiuApiFactory.createService(RainNetApi.class).ping(rainId, true, false).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                String body = response != null ? response.body() : null;
                NetworkManager.getInstance().parseResponse(body, "/niu/rain/v1/ping/");
                boolean ok = response != null && response.isSuccessful();
                try {
                    // A body that is not JSON throws here, and the catch turns it into a failed
                    // result.
                    JSONObject data = body == null ? null : new JSONObject(body).optJSONObject("data");
                    // pre_ctx is taken only from a successful reply; otherwise the previous
                    // pre-context stays in place.
                    if (ok && data != null && data.has("pre_ctx")) {
                        preCtxBean = new PreCtxState(rainId, actHash, data.optString("pre_ctx"));
                    }
                    if (ok && data != null && data.has("lantern")) {
                        IndividualManager.obtainManager("niu_settings_2021").obtain(NiuLocalSettings.class)
                                .setGlobalPingLantern(data.get("lantern").toString());
                    }
                } catch (Throwable t) {
                    ok = false;
                    NiuLogger.error(TAG, "ping() bad body: " + t.getMessage());
                }
                onPingDone(ok, start);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NiuLogger.error(TAG, "ping() failed: " + (t != null ? t.getMessage() : ""));
                onPingDone(false, start);
            }
        });
    }

    private void onPingDone(boolean success, long start) {
        // The round trip is measured from the start captured in ping(). For example, a ping sent
        // at 1000 and done at 1240 records 240 ms.
        lastPingResult = new PingResult(success, System.currentTimeMillis() - start);
        finishFirstPing = true;
    }

    public boolean isFinishFirstPing() {
        return finishFirstPing;
    }

    public long getLastPingTimeMs() {
        return lastPingTimeMs;
    }

    public int getLastPingRainId() {
        return lastPingRainId;
    }

    public PingResult getLastPingResult() {
        return lastPingResult;
    }

    public PreCtxState getPreCtxBean() {
        return preCtxBean;
    }

    public static class PingResult {
        private final boolean success;
        private final long pingTimeMs;

        PingResult(boolean success, long pingTimeMs) {
            this.success = success;
            this.pingTimeMs = pingTimeMs;
        }

        public boolean isSuccess() {
            return success;
        }

        /**
         * How long the last ping took, in ms.
         */
        public long getPingTimeMs() {
            return pingTimeMs;
        }
    }
}
