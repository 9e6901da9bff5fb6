/*
 * Schedules new settings fetches after failed first-request or cold-start fetches. Once
 * registered, a NiuEventBus listener receives each NiuSettingFailEvent and ignores failures of
 * other scenes. The rest are counted in one shared counter, and each is answered with a delayed
 * NiuSettingsManager.updateNiuSettings call on the main thread. If that fetch fails and posts
 * another event, the cycle repeats until the count is spent.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingFailEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Retries a failed first or cold-start settings fetch, up to MAX_RETRY times, RETRY_DELAY_MS
 * apart, in the scene that failed.
 */
public class NiuSettingsColdStartRetry {

    private static final String TAG = "NiuSettingsColdStartRetry";

    private static final int MAX_RETRY = 3;

    private static final long RETRY_DELAY_MS = 5_000L;

    private static final NiuSettingsColdStartRetry INSTANCE = new NiuSettingsColdStartRetry();

    /**
     * Flipped only once by compareAndSet, so repeated registration calls add a single listener.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Shared by both scenes and never reset, so the three retries are a budget for the whole
     * process, not per scene.
     */
    private final AtomicInteger retried = new AtomicInteger(0);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NiuSettingsColdStartRetry getInstance() {
        return INSTANCE;
    }

    public void registerColdStartFailEvent() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        NiuEventBus.register(new EventListener<NiuSettingFailEvent>() {
            @Override
            public void onCall(NiuSettingFailEvent event) {
                onSettingFail(event);
            }
        });
    }

    private void onSettingFail(final NiuSettingFailEvent event) {
        if (event.scene != NiuSettingsManager.SCENE_FIRST_REQ && event.scene != NiuSettingsManager.SCENE_COLD_START_REQ) {
            return;
        }
        // The counter grows before the check, so failures 1 to 3 each get a retry, and the 4th and
        // later are only logged.
        if (retried.incrementAndGet() > MAX_RETRY) {
            NiuLogger.i(TAG, "cold start settings failed, no retry left, code = " + event.code);
            return;
        }
        NiuLogger.i(TAG, "cold start settings failed, retry " + retried.get() + ", code = " + event.code);
        // The retry reuses the failed event's scene and runs on the main looper 5 s later, e.g. a
        // failure at 0 s refetches at 5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NiuSettingsManager.updateNiuSettings(event.scene);
            }
        }, RETRY_DELAY_MS);
    }
}
