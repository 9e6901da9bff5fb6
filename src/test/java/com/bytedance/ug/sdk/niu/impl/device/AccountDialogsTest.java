/*
 * Drives AccountCommonDialog and DeviceDialogManager against the server run by NiuServerFixture.
 * Two tests build the dialog directly from a PassportDialogInfo for error 104 or 103, then check
 * the bind-dialog count and finish flag in NiuLocalStorage and the click_rebind request. The other
 * tests fetch settings from the server first. They check the from_aid kept from a union schema and
 * the dialog queued after the server flags a second-hand number.
 */
package com.bytedance.ug.sdk.niu.impl.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceNetApi;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuServerFixture;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.task.TaskTimerGoldManager;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A niu_union schema without act_hash stores from_aid (another act_hash: NiuSdkStartTest); err_no 103/104 queues the account
 * dialog, whose confirm starts the rebind and tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    /**
     * The rule supplies server, whose recorded requests and error flags the tests use, and
     * fetchSettings.
     */
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    @Test
    public void secondHandNumberConfirmSendsClickRebind() throws Exception {
        // The error code is set first; the confirm click must reset it to 0.
        DeviceManager.getInstance().setDeviceErrorCode(104);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCommonDialog.class)
                .putExtra("data", new PassportDialogInfo(104, "title", "number used by another account", "rebind"));
        AccountCommonDialog dialog = Robolectric.buildActivity(AccountCommonDialog.class, intent).setup().get();
        // 104 reaches the showing limit at once, so the rebind is forced
        assertTrue(NiuLocalStorage.getIsBindDialogCountFinish());

        // One second of main-looper time passes so work posted during setup runs before the tv_btn
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.tv_btn).performClick();
        NiuActivityServer.Recorded rebind = null;
        // Polls up to 300 times with idling and 10 ms sleeps for the click_rebind request, whose
        // query must carry ignore_second_phn=1.
        for (int i = 0; i < 300 && rebind == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            rebind = niu.server.lastRequest("/niu/passport/click_rebind/");
        }
        assertNotNull(rebind);
        assertEquals("1", rebind.query.get("ignore_second_phn"));
        assertEquals(0, DeviceManager.getInstance().getDeviceErrorCode());
    }

    @Test
    public void secondHandNumberDialogPastItsLimitClosesWithoutCountingAgain() {
        // The count is already 3 and the finish flag set, so the dialog finishes during setup and
        // the count stays 3.
        NiuLocalStorage.setBindDialogCount(3);
        NiuLocalStorage.setIsBindDialogCountFinish(true);
        DeviceManager.getInstance().setDeviceErrorCode(103);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCommonDialog.class)
                .putExtra("data", new PassportDialogInfo(103, "title", "number used by another account", "rebind"));
        AccountCommonDialog dialog = Robolectric.buildActivity(AccountCommonDialog.class, intent).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(3, NiuLocalStorage.getBindDialogCount());
    }

    @Test
    public void unionSchemaWithoutActHashStoresFromAid() throws Exception {
        niu.fetchSettings();
        // Runs the timer manager's settings handling with the fetched settings and sets a local
        // act_hash. The schema carries from_aid 1128 but no act_hash, and 1128 is what must be
        // stored.
        TaskTimerGoldManager.getInstance().onSettingsUpdate(null);
        NetworkManager.getInstance().setNiuActHash("hash-local");
        DeviceDialogManager.getInstance().checkAccountConflict("sslocal://niu2021/niu_union?from_aid=1128&device_token=t");
        assertEquals(1128, NiuLocalStorage.getTaskTimerGoldFromAid());
    }

    @Test
    public void secondHandNumberReplyQueuesTheAccountDialogOnTheNiuPage() throws Exception {
        niu.fetchSettings();
        // Any queued AccountCommonDialog is dropped, and DeviceDialogManager's singleton is
        // created before the server's error arrives.
        DialogActivityManager.removeDialog(AccountCommonDialog.class);
        DeviceDialogManager.getInstance();
        // A LuckyCatBrowserActivity on a niu2021 activity URL is reported as resumed, so it is the
        // page in front.
        Intent page = new Intent().putExtra(LuckyCatBrowserActivity.EXTRA_URL, "https://web.cdn.example/niu2021/activity/main");
        LifeCycleManager.getInstance().onActivityResumed(Robolectric.buildActivity(LuckyCatBrowserActivity.class, page).setup().get());
        niu.server.flagSecondHandNumber(103);

        // The server is flagged with 103, and the refreshActHash call must come back with error
        // 103.
        assertEquals(103, NiuServerFixture.errorOf(NiuApiFactory.createService(DeviceNetApi.class)
                .refreshActHash(new HashMap<String, Object>()), new AtomicReference<Throwable>()));
        // The dialog either waits in DialogActivityManager's queue or has already been started
        // from the application; either case passes.
        assertTrue(DialogActivityManager.hasDialog(AccountCommonDialog.class)
                || AccountCommonDialog.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()));
    }
}
