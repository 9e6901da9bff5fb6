package com.bytedance.ug.sdk.niu.impl.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.network.NiuServerFixture;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J26: the second-hand number dialog's confirm starts the rebind and tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    @Test
    public void secondHandNumberConfirmSendsClickRebind() throws Exception {
        DeviceManager.getInstance().setDeviceErrorCode(104);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCommonDialog.class)
                .putExtra("data", new PassportDialogInfo(104, "title", "number used by another account", "rebind"));
        AccountCommonDialog dialog = Robolectric.buildActivity(AccountCommonDialog.class, intent).setup().get();
        // 104 reaches the showing limit at once, so the rebind is forced
        assertTrue(NiuLocalStorage.getIsBindDialogCountFinish());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.tv_btn).performClick();
        NiuActivityServer.Recorded rebind = null;
        for (int i = 0; i < 300 && rebind == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            rebind = niu.server.lastRequest("/niu/passport/click_rebind/");
        }
        assertNotNull(rebind);
        assertEquals("1", rebind.query.get("ignore_second_phn"));
        assertEquals(0, DeviceManager.getInstance().getDeviceErrorCode());
    }
}
