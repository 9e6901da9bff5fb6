/*
 * Checks NiuEventBus delivery by event type, using three anonymous listeners registered together:
 * a typed one, a raw one and one that throws. Each listener either appends to its own list or
 * throws. The assertions count the lists after one event of each type is posted, and again after
 * one listener is unregistered.
 */
package com.bytedance.ug.sdk.niu.base.callback;

import static org.junit.Assert.assertEquals;

import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingFailEvent;
import com.bytedance.ug.sdk.niu.base.time.TimeJumpEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NiuEventBusTest {

    /**
     * Typed listeners, and raw ones written as the SDK writes its own (onCall(Object) casting
     * to the type of a handler method), each get only their own events; a throwing listener does
     * not keep the event from the others, and an unregistered one gets nothing more.
     */
    @Test
    public void deliversEachEventOnlyToListenersOfItsType() {
        final List<Object> typed = new ArrayList<>();
        final List<Object> raw = new ArrayList<>();
        EventListener<CommonParamsFirstSuccessEvent> typedListener = new EventListener<CommonParamsFirstSuccessEvent>() {
            @Override
            public void onCall(CommonParamsFirstSuccessEvent event) {
                typed.add(event);
            }
        };
        EventListener rawListener = new EventListener() {
            @Override
            public void onCall(Object event) {
                // Any event other than a TimeJumpEvent would make this cast throw
                // ClassCastException.
                handleTimeJump((TimeJumpEvent) event);
            }

            void handleTimeJump(TimeJumpEvent event) {
                raw.add(event);
            }
        };
        EventListener<NiuSettingFailEvent> failing = new EventListener<NiuSettingFailEvent>() {
            @Override
            public void onCall(NiuSettingFailEvent event) {
                throw new IllegalStateException("boom");
            }
        };
        NiuEventBus.register(failing);
        NiuEventBus.register(typedListener);
        NiuEventBus.register(rawListener);
        try {
            // The failing listener throws here; post must not pass that exception on, or the test
            // would stop before the later posts.
            NiuEventBus.post(new NiuSettingFailEvent(1, -101));
            NiuEventBus.post(new TimeJumpEvent(60_000L));
            NiuEventBus.post(new CommonParamsFirstSuccessEvent());
            assertEquals(1, typed.size());
            assertEquals(1, raw.size());
            // The posted 60_000 ms interval reaches the handler unchanged.
            assertEquals(60_000L, ((TimeJumpEvent) raw.get(0)).intervalDiff);

            NiuEventBus.unregister(typedListener);
            NiuEventBus.post(new CommonParamsFirstSuccessEvent());
            // Still 1: the second CommonParamsFirstSuccessEvent reached no listener after the
            // unregister.
            assertEquals(1, typed.size());
        } finally {
            // Unregistering in finally keeps these listeners off the bus for later tests in the
            // same process, even when an assertion fails. typedListener is unregistered a second
            // time here, and the bus must accept that without error.
            NiuEventBus.unregister(failing);
            NiuEventBus.unregister(typedListener);
            NiuEventBus.unregister(rawListener);
        }
    }
}
