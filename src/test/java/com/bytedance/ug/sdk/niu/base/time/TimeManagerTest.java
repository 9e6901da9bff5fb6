/*
 * Checks that the singleton TimeManager takes its current time from server timestamps paired with
 * the elapsed-realtime moment each was received. When a new server time lands far from the time it
 * keeps, it posts a TimeJumpEvent through NiuEventBus. It also stores the offset from the wall
 * clock in NiuLocalStorage. The listener is registered after the first update, so only later
 * updates can add events.
 */
package com.bytedance.ug.sdk.niu.base.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {

    /**
     * The clock follows the server's timestamps, a server time far from the kept clock is posted
     * as a TimeJumpEvent, and the offset to the wall clock is kept for the next run.
     */
    @Test
    public void followsTheServerAndPostsJumps() {
        final List<TimeJumpEvent> jumps = new ArrayList<>();
        EventListener<TimeJumpEvent> listener = new EventListener<TimeJumpEvent>() {
            @Override
            public void onCall(TimeJumpEvent event) {
                jumps.add(event);
            }
        };
        TimeManager tm = TimeManager.getInstance();
        long hour = 3_600_000L;
        // The server is set one hour ahead of the wall clock, so the offset is large enough to
        // measure.
        long server = System.currentTimeMillis() + hour;
        tm.updateTime(server, SystemClock.elapsedRealtime());
        NiuEventBus.register(listener);
        try {
            // The one-second tolerance covers the time that passes between the update and the
            // read.
            assertTrue(Math.abs(tm.getCurrentTime() - server) < 1_000);

            // A five-second step is not treated as a jump, so no event is expected.
            tm.updateTime(server + 5_000, SystemClock.elapsedRealtime());
            assertEquals(0, jumps.size());

            // This time is two hours past the kept clock. One event is expected with an
            // intervalDiff of about two hours, and the stored interval becomes 1 h + 2 h = 3 h.
            tm.updateTime(server + 2 * hour, SystemClock.elapsedRealtime());
            assertEquals(1, jumps.size());
            assertTrue(Math.abs(jumps.get(0).intervalDiff - 2 * hour) < 10_000);
            assertTrue(Math.abs(NiuLocalStorage.getTimeInterval() - 3 * hour) < 1_000);
        } finally {
            NiuEventBus.unregister(listener);
            // The time is set back to the wall clock so the shared singleton starts later tests
            // without an offset.
            tm.updateTime(System.currentTimeMillis(), SystemClock.elapsedRealtime());
        }
    }
}
