package com.bytedance.ug.sdk.niu.base.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.ug.sdk.niu.base.network.NiuServerFixture;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A token the server no longer knows (err_no 4 on refresh_act_id) is applied for again. The
 * token, the act hash and the first-success event from the start are in NiuSdkStartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    @Test
    public void tokenTheServerForgotIsAppliedForAgain() throws Exception {
        niu.fetchSettings();
        // a token from this server, whatever the tests before left
        String before = DeviceManager.getInstance().getDeviceToken();
        DeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceManager.getInstance().refreshToken();
        String token = before;
        for (int i = 0; i < 300 && (token == null || token.isEmpty() || token.equals(before)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            token = DeviceManager.getInstance().getDeviceToken();
        }
        assertFalse(token == null || token.isEmpty() || token.equals(before));

        niu.server.revokeToken(token);
        DeviceManager.getInstance().onAccountRefresh(false, null);
        for (int i = 0; i < 300 && token.equals(DeviceManager.getInstance().getDeviceToken()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(niu.server.lastRequest("/niu/passport/apply_token/"));
        assertNotEquals(token, DeviceManager.getInstance().getDeviceToken());
    }
}
