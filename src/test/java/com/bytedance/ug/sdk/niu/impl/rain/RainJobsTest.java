/*
 * Runs the SDK as the example host starts it, against a RainServer settings file with times
 * relative to the real clock. The observer is registered through the host's INiuService. Periods
 * are kept as transitions and countdown ticks are kept separately. The rain test follows ping,
 * pre-context and alert requests to the server, then the period sequence, the countdown and the
 * alert dialog. Other tests finish a rain through the page bridge and check that a lantern banner
 * shows only once. tearDown resets the ping status and stops the server.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ies.xbridge.XBridge;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.LanternNotificationActivity;
import com.bytedance.ug.sdk.niu.impl.task.LanternNotificationTask;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.INiuService;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;
import com.ss.android.ugc.aweme.niu.NiuDialogConfig;
import com.ss.android.ugc.aweme.niu.NiuStatusManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * From the start: the periods as the clock passes the time table and a rain, the ping and the
 * rain's alert through the server; the lantern banner.
 */
@RunWith(RobolectricTestRunner.class)
public class RainJobsTest {
    /**
     * One day in milliseconds (86,400,000). It puts windows far enough from now that they never
     * move during a test.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Repeated pushes of the same period and rain id are collapsed by the observer, so this list
     * holds transitions only.
     */
    private final List<String> periods = new ArrayList<>();
    private final List<String> countdowns = new ArrayList<>();
    private final INiuSDKStatusObserver observer = new INiuSDKStatusObserver() {
        @Override
        public void updateNiuPeriod(NiuPeriod period, StatusResourceModel model, int rainId) {
            String p = period + "/" + rainId;
            if (periods.isEmpty() || !periods.get(periods.size() - 1).equals(p)) {
                periods.add(p);
            }
        }

        @Override
        public void updateRainCountDown(String countDown, long countDownMs, long totalMs, JSONObject extra) {
            // Each tick is stored as "mm:ss of totalMs", so a test can check the rain's length
            // from any tick.
            countdowns.add(countDown + " of " + totalMs);
        }
    };
    private RainServer server;
    /**
     * Held so that the lifecycle manager keeps a page in front, which the dialog queue needs.
     */
    private Activity page;

    /** The SDK as the example host starts it, with the host's dialog gate, past the feed, with a page in front. */
    private Application setUpShowingHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.start(app);
        RainServer.setUpSdk(app);
        // Gives the SDK the host's account, app and dialog configs, so that dialogs pass the
        // host's gate.
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder().setAccount(new NiuAccountConfig())
                .setApp(new NiuAppConfig()).setDialog(new NiuDialogConfig()).build());
        // Marks the feed task as run, so the SDK treats the host as being past the feed.
        NiuStatusManager.feedTaskRun = true;
        LifeCycleManager.getInstance().init(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Only when the lifecycle manager did not already track the built activity as top, its
        // started and resumed callbacks are fed by hand.
        if (LifeCycleManager.getInstance().getTopActivity() != page) {
            LifeCycleManager.getInstance().onActivityStarted(page);
            LifeCycleManager.getInstance().onActivityResumed(page);
        }
        return app;
    }

    @After
    public void tearDown() {
        // Clears the ping state held by the PreConnector singleton, so that a later test's pings
        // start from no rain.
        PreConnector.getInstance().updatePingStatus(false, -1);
        server.stop();
    }

    @Test
    public void periodsPingAndAlertOfARain() throws Exception {
        Application app = setUpShowingHost();
        ServiceManager.get().getService(INiuService.class).registerNiuPeriodListener(observer);
        NiuLocalStorage.setDeviceErrorCode(0);
        // These tests use the real clock, so every window below is an offset from now.
        long now = System.currentTimeMillis();
        // Ping (−1000) and alert (−500) are already past, so they run at once. Preheat at +3000,
        // preview at +6000, start at +8000 and end at +20000 give COLLECT_CARD, then PRE_HOT, then
        // IN_PROGRESS. Gold is a day away. The second section supplies pre_ctx keyed by rain id.
        server = RainServer.serve("{\"time_table\": {\"preheat_start_time_ms\": " + (now + 3000)
                + ", \"gold_start_time_ms\": " + (now + DAY) + ", \"gold_end_time_ms\": " + (now + 2 * DAY) + "},"
                + " \"rain\": {\"rains\": [{\"rain_id\": 9, \"ping_time_ms\": " + (now - 1000)
                + ", \"alert_time_ms\": " + (now - 500) + ", \"preview_time_ms\": " + (now + 6000)
                + ", \"start_time_ms\": " + (now + 8000) + ", \"end_time_ms\": " + (now + 20000)
                + ", \"start_title\": \"rain at eight\"}]}}", "{\"pre_ctx\": {\"9\": \"ctx of nine\"}}");
        // Requests made after this carry the device token and act hash issued by this server.
        server.applyToken(app);

        // Each poll advances the looper clock by 100 ms, so the armed ping and alert jobs can run
        // before the set_alert request is counted.
        RainServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.count("/niu/rain/set_alert/") > 0;
        });
        // The ping request names rain 9 in its query.
        assertEquals("9", server.server.lastRequest("/niu/rain/v1/ping/").query.get("rain_id"));
        RainServer.waitFor(() -> PreConnector.getInstance().getPreCtxBean().getRainId() == 9);
        assertEquals("ctx of nine", PreConnector.getInstance().getPreCtxBean().getPreCtx());
        // The alert lookup names rain 9 in its JSON body instead of the query.
        assertEquals("9", server.server.lastRequest("/niu/rain/get_alert/").body.get("rain_id").getAsString());

        // Each poll moves the looper clock 250 ms, letting the armed period boundaries fire as
        // real time reaches them.
        RainServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return periods.contains("RAIN_IN_PROGRESS/9");
        });
        // Only the last three transitions are compared, because earlier pushes may come before
        // these settings are taken.
        assertEquals("[NIU_COLLECT_CARD/9, RAIN_PRE_HOT/9, RAIN_IN_PROGRESS/9]",
                periods.subList(periods.size() - 3, periods.size()).toString());
        RainServer.waitFor(() -> !countdowns.isEmpty());
        // The total is end minus start: 20000 − 8000 = 12000.
        assertTrue(countdowns.get(0), countdowns.get(0).endsWith(" of 12000"));

        // the queue opens the alert once the task tab shows (unless another screen holds the
        // dialog slot); opened, it stands for rain 9 from then on
        Intent alert = shadowOf(app).getNextStartedActivity();
        // Skips other started activities until the rain dialog's intent is found or none are left.
        while (alert != null && !NiuRedPacketRainDialog.class.getName().equals(alert.getComponent().getClassName())) {
            alert = shadowOf(app).getNextStartedActivity();
        }
        // If no dialog was started, the queue must hold the rain dialog, and the test stops here.
        if (alert == null) {
            assertTrue(DialogActivityManager.hasDialog(NiuRedPacketRainDialog.class));
            return;
        }
        NiuRedPacketRainDialog dialog = Robolectric.buildActivity(NiuRedPacketRainDialog.class, alert).setup().get();
        assertFalse(dialog.isFinishing());
        // Opening the dialog records rain 9 as the rain whose alert was shown.
        assertEquals(9, NiuLocalStorage.getFinishAlertRainId());
        dialog.finish();
        // Lets the main looper run what the finish posts before tearDown stops the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A page's niu.setRainBegin, among the methods the SDK hands the container, finishes the rain and its countdown. */
    @Test
    public void pageSetRainBeginFinishesTheRain() throws Exception {
        // Starts without setUpShowingHost, so there is no dialog config or page in front.
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.start(app);
        RainServer.setUpSdk(app);
        ServiceManager.get().getService(INiuService.class).registerNiuPeriodListener(observer);
        long now = System.currentTimeMillis();
        // No time table is served. The rain previewed 2 s ago, started 1 s ago and ends in 60 s,
        // so it is in progress as soon as the settings are taken.
        server = RainServer.serve("{\"rain\": {\"rains\": [{\"rain_id\": 12, \"preview_time_ms\": " + (now - 2000)
                + ", \"start_time_ms\": " + (now - 1000) + ", \"end_time_ms\": " + (now + 60000) + "}]}}");
        server.applyToken(app);
        RainServer.waitFor(() -> periods.contains("RAIN_IN_PROGRESS/12") && !countdowns.isEmpty());
        // Registers the bridge method classes the SDK hands to the container, so XBridge can
        // dispatch the page's calls.
        for (Class<?> method : NiuBulletEnv.INSTANCE.getSdkDepend().getNiuBridgeMethodClasses()) {
            XBridge.registerMethod(method.asSubclass(XBridgeMethod.class));
        }
        // Without a rain_id the call answers -3. With rain 12 it answers 1.
        assertEquals(-3, pageCall("niu.setRainBegin", new JSONObject()).get("code"));
        assertEquals(1, pageCall("niu.setRainBegin", new JSONObject().put("rain_id", 12)).get("code"));
        RainServer.waitFor(() -> "RAIN_FINISH/12".equals(periods.get(periods.size() - 1)));
        // After 1.5 s of real time and an idle, no new tick has arrived, which shows that
        // finishing the rain also stopped its countdown.
        int ticks = countdowns.size();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticks, countdowns.size());
    }

    /**
     * Calls a bridge method as a Lynx page would, and waits until its callback has answered.
     */
    private static Map<String, Object> pageCall(String name, JSONObject params) throws Exception {
        AtomicReference<Map<String, Object>> reply = new AtomicReference<>();
        XBridge.handleCall(name, params, XBridgePlatformType.LYNX, Collections.emptyList(), data -> {
            // Copies the reply data into a new map before the wait reads it.
            reply.set(new HashMap<>(data));
            return Unit.INSTANCE;
        });
        RainServer.waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** A lantern the global ping brings shows as a banner once, and not again on the next foreground. */
    @Test
    public void lanternBannerShowsOncePerLantern() throws Exception {
        setUpShowingHost();
        // The task tab is marked visible, and a separate act hash keeps this test's server state
        // apart from the rain tests.
        NiuLocalStorage.setTaskTabVisible(true);
        NetworkManager.getInstance().setNiuActHash("act-lantern");
        NiuLocalStorage.setDeviceErrorCode(0);
        long now = System.currentTimeMillis();
        // The global ping window runs from a day ago to a day ahead with no rains listed. Lantern
        // 41 is live over the same window.
        server = RainServer.serve("{\"rain\": {\"global_ping_start_ms\": " + (now - DAY) + ", \"global_ping_end_ms\": "
                + (now + DAY) + ", \"rains\": []}}", "{\"lantern\": {\"lanterns\": [{\"lantern_id\": 41, \"start_time_ms\": "
                + (now - DAY) + ", \"end_time_ms\": " + (now + DAY) + ", \"push_title\": \"lantern\","
                + " \"push_sub_title\": \"a letter for you\", \"push_schema\": \"sslocal://niu2021/proxy?settings_key=main\"}]}}");
        // The ping is sent from the global window alone, then settle waits until no further
        // request is on its way.
        RainServer.waitFor(() -> server.count("/niu/rain/v1/ping/") > 0);
        server.settle();
        // Even without a listed rain, the global ping's query carries this rain_id.
        assertEquals("8899", server.server.lastRequest("/niu/rain/v1/ping/").query.get("rain_id"));

        // A background then foreground pass is what makes the lantern task look for a banner.
        LanternNotificationTask.INSTANCE.onEnterBackground();
        LanternNotificationTask.INSTANCE.onEnterForeground();
        RainServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The shown flag is stored per lantern id, here 41.
            return NiuLocalStorage.isLanternNotificationShown(41);
        });
        // the banner goes after six seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // A second foreground pass finds lantern 41 already marked shown, so no banner activity is
        // queued.
        LanternNotificationTask.INSTANCE.onEnterBackground();
        LanternNotificationTask.INSTANCE.onEnterForeground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(DialogActivityManager.hasDialog(LanternNotificationActivity.class));
    }
}
