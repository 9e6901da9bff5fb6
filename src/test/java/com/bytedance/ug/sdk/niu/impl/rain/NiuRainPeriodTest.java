/*
 * Drives NiuRainPeriodManager from settings files served by RainServer, with server time set
 * through TimeManager instead of the device clock. Every period and countdown the manager pushes
 * to the registered status observer is recorded as text in seen. The periodAt helper sets a server
 * time, forces a refresh, drains the main looper and reads back the latest period. setUp must
 * configure the SDK and register the observer before a test serves its settings, and tearDown
 * stops that test's server.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKStatusManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules: the period on each side of every boundary of the time table and of a rain, the
 * boundary the manager arms for itself, the rain countdown and a finished rain.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuRainPeriodTest {
    /**
     * Fixed server-clock base. Every boundary in the served settings is T0 plus an offset, so each
     * assertion depends only on offsets and never on the machine clock.
     */
    private static final long T0 = 1_900_000_000_000L;

    /**
     * JUnit builds a new instance per test, so this list starts empty in each test. Period pushes
     * are stored as "PERIOD/rainId", and countdowns carry a "countdown" prefix so last() can skip
     * them.
     */
    private final List<String> seen = new ArrayList<>();
    private final INiuSDKStatusObserver observer = new INiuSDKStatusObserver() {
        @Override
        public void updateNiuPeriod(NiuPeriod period, StatusResourceModel model, int rainId) {
            seen.add(period + "/" + rainId);
        }

        @Override
        public void updateRainCountDown(String countDown, long countDownMs, long totalMs, JSONObject extra) {
            // Keeps totalMs so that a test can match a rain's length, for example 15000 − 11000 =
            // 4000 in the rain test.
            seen.add("countdown " + countDown + " of " + totalMs);
        }
    };
    private RainServer server;

    @Before
    public void setUp() {
        // Runs before serve, so that the cookie interceptors are registered before the first
        // settings fetch.
        RainServer.setUpSdk(RuntimeEnvironment.getApplication());
        NetworkManager.getInstance().setNiuActHash("act-rain");
        NiuLocalStorage.setDeviceErrorCode(0);
        NiuSDKStatusManager.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // RainServer.stop also clears the device token and act hash, so the next test starts as a
        // fresh device.
        server.stop();
    }

    @Test
    public void periodOnEachSideOfTheTimeTableBoundaries() throws Exception {
        // Preheat at +1000, gold from +2000 to +3000, and no rains. The expected periods are
        // NOT_PROGRESS before +1000, COLLECT_CARD in [+1000, +2000), COLLECT_GOLD in [+2000,
        // +3000) and NOT_PROGRESS from +3000. The rain id is -1 while no rain exists.
        server = RainServer.serve("{\"time_table\": {\"preheat_start_time_ms\": " + (T0 + 1000)
                + ", \"gold_start_time_ms\": " + (T0 + 2000) + ", \"gold_end_time_ms\": " + (T0 + 3000) + "},"
                + " \"rain\": {\"rains\": []}}");
        // Makes the manager read the newly fetched settings and arm its next boundary.
        NiuRainPeriodManager.getInstance().onSettingsUpdated(null);

        assertEquals("NIU_NOT_PROGRESS/-1", periodAt(T0 + 999));
        // the boundary armed at 999 recomputes 200 ms after it passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(201));
        // Read with last() instead of periodAt, so the change must come from the manager's own
        // timer. The boundary at +1000 is 1 ms ahead of +999, plus 200 ms of delay, which gives
        // 201 ms.
        assertEquals("NIU_COLLECT_CARD/-1", last());
        // Each pair checks the last millisecond before a boundary and the boundary itself, so
        // every boundary is inclusive at its start.
        assertEquals("NIU_COLLECT_CARD/-1", periodAt(T0 + 1999));
        assertEquals("NIU_COLLECT_GOLD/-1", periodAt(T0 + 2000));
        assertEquals("NIU_COLLECT_GOLD/-1", periodAt(T0 + 2999));
        assertEquals("NIU_NOT_PROGRESS/-1", periodAt(T0 + 3000));

        // With device error code 6 set, a time inside the gold window still reports NOT_PROGRESS.
        NiuLocalStorage.setDeviceErrorCode(6);
        assertEquals("NIU_NOT_PROGRESS/-1", periodAt(T0 + 2000));
        // Resets the code so that later refreshes in this process are not blocked.
        NiuLocalStorage.setDeviceErrorCode(0);
    }

    @Test
    public void rainPeriodsCountdownAndFinishedRain() throws Exception {
        // The time table puts gold in [+5000, +60000). Rain 7 previews at +10000, runs in [+11000,
        // +15000), and pings and alerts at its end.
        server = RainServer.serve("{\"time_table\": {\"preheat_start_time_ms\": " + T0
                + ", \"gold_start_time_ms\": " + (T0 + 5000) + ", \"gold_end_time_ms\": " + (T0 + 60000) + "},"
                + " \"rain\": {\"rains\": [{\"rain_id\": 7, \"preview_time_ms\": " + (T0 + 10000)
                + ", \"start_time_ms\": " + (T0 + 11000) + ", \"end_time_ms\": " + (T0 + 15000)
                + ", \"ping_time_ms\": " + (T0 + 15000) + ", \"alert_time_ms\": " + (T0 + 15000) + "}]}}");
        NiuRainPeriodManager.getInstance().onSettingsUpdated(null);

        // Outside the rain's windows the period stays COLLECT_GOLD, but it already carries the
        // coming rain's id 7.
        assertEquals("NIU_COLLECT_GOLD/7", periodAt(T0 + 9999));
        assertEquals("RAIN_PRE_HOT/7", periodAt(T0 + 10000));
        assertEquals("RAIN_PRE_HOT/7", periodAt(T0 + 10999));
        assertEquals("RAIN_IN_PROGRESS/7", periodAt(T0 + 11000));
        // Countdowns arrive from the running rain without a refresh, so waitFor polls and idles
        // the looper until the expected tick appears.
        RainServer.waitFor(() -> seen.contains("countdown 00:03 of 4000"));

        // The idle that follows delivers the posted period change before it is read with last().
        NiuRainPeriodManager.getInstance().setRainFinish(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RAIN_FINISH/7", last());
        // The finish holds for the rest of the rain window. At +15000 the rain is over, and the
        // period falls back to gold with no rain id.
        assertEquals("RAIN_FINISH/7", periodAt(T0 + 14999));
        assertEquals("NIU_COLLECT_GOLD/-1", periodAt(T0 + 15000));
    }

    /**
     * The server time and the elapsed-realtime pair are stored together, so TimeManager derives
     * later server times from this one instant.
     */
    private String periodAt(long serverTime) {
        TimeManager.getInstance().updateTime(serverTime, SystemClock.elapsedRealtime());
        // Forces a recompute without waiting for an armed boundary. The idle after it runs the
        // observer callbacks posted to the main looper.
        NiuRainPeriodManager.getInstance().refreshOnEvent(true);
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    /**
     * Scans from the end past countdown entries. Returns null if no period has been pushed yet.
     */
    private String last() {
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (!seen.get(i).startsWith("countdown")) {
                return seen.get(i);
            }
        }
        return null;
    }
}
