package com.bytedance.ug.sdk.niu.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuServerFixture;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.dataunion.api.DataUnionSettings;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J20: the device token is applied, the act hash refreshed and CommonParamsFirstSuccessEvent posted
 * once; a token the server no longer knows (err_no 4) is applied for again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    private int count(String path) {
        return Collections.frequency(niu.server.requests(), path);
    }

    @Test
    public void tokenAppliedHashRefreshedEventOnce() throws Exception {
        final AtomicInteger events = new AtomicInteger();
        NiuEventBus.register(new EventListener<CommonParamsFirstSuccessEvent>() {
            @Override
            public void onCall(CommonParamsFirstSuccessEvent event) {
                events.incrementAndGet();
            }
        });
        DataUnionSettings.getInstance(RuntimeEnvironment.getApplication()).setUnionValue(null);
        niu.fetchSettings();
        assertNotNull(NiuServerStorage.getDeviceModel());

        DeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
        AtomicReference<String> hash = new AtomicReference<>();
        for (int i = 0; i < 300 && (hash.get() == null || events.get() == 0); i++) {
            String h = NetworkManager.getInstance().getNiuActHash();
            hash.set(h == null || h.isEmpty() ? null : h);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String token = DeviceManager.getInstance().getDeviceToken2();
        assertFalse(token == null || token.isEmpty());
        assertEquals(token, niu.server.lastRequest("/niu/passport/refresh_act_id/").body
                .getAsJsonObject("common").get("niu_act_token").getAsString());
        assertNotNull(hash.get());
        assertEquals(1, events.get());

        // the server forgets the token: refresh_act_id answers 4 and a new token is applied for
        niu.server.revokeToken(token);
        DeviceManager.getInstance().onAccountRefresh(false, null);
        for (int i = 0; i < 300 && token.equals(DeviceManager.getInstance().getDeviceToken2()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, count("/niu/passport/apply_token/"));
        assertNotEquals(token, DeviceManager.getInstance().getDeviceToken2());
        assertEquals(1, events.get());
    }
}
