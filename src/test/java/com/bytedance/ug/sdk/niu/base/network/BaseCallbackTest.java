/*
 * Drives BaseCallback's error handling against the server from NiuServerFixture. Each test sets up
 * a server condition, sends refreshActHash with an empty parameter map, and reads the code
 * reported through errorOf. The tests then check what the SDK keeps or posts in response: the
 * device error code and bean in DeviceManager, and events on NiuEventBus.
 */
package com.bytedance.ug.sdk.niu.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceNetApi;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.HttpTransport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The error paths BaseCallback handles: err_no 6, 103/104, a network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCallbackTest {
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    /**
     * The payload is Void and its content does not matter; only how a failure is reported is
     * checked.
     */
    private static Call<NiuResponse<Void>> refresh() {
        return NiuApiFactory.createService(DeviceNetApi.class).refreshActHash(new HashMap<String, Object>());
    }

    @Test
    public void restrictedDeviceStoresTheCodeAndUpdatesThePeriod() throws Exception {
        final AtomicReference<UpdateNiuPeriodEvent> event = new AtomicReference<>();
        // The listener is registered before the request, because the event may be posted while the
        // callback runs.
        NiuEventBus.register(new EventListener<UpdateNiuPeriodEvent>() {
            @Override
            public void onCall(UpdateNiuPeriodEvent e) {
                event.set(e);
            }
        });
        niu.server.restrictDevice(true);
        assertEquals(6, NiuServerFixture.errorOf(refresh(), new AtomicReference<Throwable>()));
        // The code is kept in DeviceManager as well as reported. The fixture's stop writes 0 back
        // through NiuLocalStorage, so later tests start from 0.
        assertEquals(6, DeviceManager.getInstance().getDeviceErrorCode());
        // await runs the main looper until the listener sets the event. If it never comes, await
        // gives null after about 500 rounds of 10 ms.
        assertNotNull(NiuServerFixture.await(event));
    }

    @Test
    public void secondHandNumberStoresTheCodeAndPostsTheRebindDialog() throws Exception {
        final AtomicReference<PassportDialogInfo> dialog = new AtomicReference<>();
        NiuEventBus.register(new EventListener<PassportDialogInfo>() {
            @Override
            public void onCall(PassportDialogInfo info) {
                dialog.set(info);
            }
        });
        // 104 stands here for the pair 103/104 that the class comment names.
        niu.server.flagSecondHandNumber(104);
        int code = NiuServerFixture.errorOf(refresh(), new AtomicReference<Throwable>());
        assertEquals(104, code);
        assertEquals(104, DeviceManager.getInstance().getDeviceErrorCode());
        assertEquals(104, NiuServerFixture.await(dialog).getErrorCode());
        // Besides the code, the dialog's content is kept in DeviceManager's device error bean.
        assertNotNull(DeviceManager.getInstance().getDeviceErrorBean().getContent());
    }

    @Test
    public void networkFailureIsReportedAsMinus10000() throws Exception {
        niu.server.stop();
        // the port is closed now
        System.setProperty(HttpTransport.REDIRECT_PROPERTY, niu.server.origin());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The callback gets both the -10000 code and the IOException behind it.
        assertEquals(-10000, NiuServerFixture.errorOf(refresh(), failure));
        assertTrue(failure.get() instanceof java.io.IOException);
    }
}
