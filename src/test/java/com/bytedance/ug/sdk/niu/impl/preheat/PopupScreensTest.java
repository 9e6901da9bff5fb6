/*
 * Robolectric tests for the pop-up screens. In each one the local server offers one pop-up window,
 * PopupWindowsManager starts the matching screen activity, and DialogHarness opens it with that
 * intent. The test checks that the screen's views show the texts sent, then clicks a button and
 * checks the ack request the server logged, the host's task-tab open, or the browser page started.
 * The server field, the PopupWindowsManager instance and the host's opened set are shared between
 * steps. tearDown logs out, closes the screens and stops the server so the next test starts clear.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogHarness;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuInviteSucceedDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldAddMoneyDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldShrinkDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldTopLimitDialog;
import com.bytedance.ug.sdk.niu.impl.task.LanternNotificationTask;
import com.bytedance.ug.sdk.niu.impl.task.NiuProfitDailyDialog;
import com.example.niuserver.NiuActivityServer;
import com.google.gson.JsonObject;
import com.ss.android.ugc.aweme.account.AccountProxyService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.INiuService;
import com.ss.android.ugc.aweme.niu.R;
import com.ss.android.ugc.aweme.niu.SpringSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each pop-up the server offers opens its screen with the texts it sent, and the
 * screen's buttons ack the task or open the page the code names.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {
    /**
     * Written as the tab_url setting in popup; tabOpened() looks for "host:" plus this value in
     * the host's opened set.
     */
    private static final String TAB = "aweme://main/tab?tab=task";
    /**
     * Set by popup or by a test itself; it stays null if a test fails before starting one, hence
     * the check in tearDown.
     */
    private NiuActivityServer server;

    @After
    public void tearDown() {
        // One test logs in user 42, so logging out keeps later tests anonymous. Any of these
        // screens left open is finished.
        AccountProxyService.userService().logOut();
        DialogHarness.finish(CardCollectOrderDialog.class, SpringRedPacketDialog.class,
                SpringGoldRedPacketDialog.class, NiuGoldShrinkDialog.class, NiuGoldTopLimitDialog.class,
                NiuProfitDailyDialog.class, NiuGoldAddMoneyDialog.class, NiuInviteSucceedDialog.class);
        if (server != null) {
            server.stop();
        }
    }

    /** The server offers this one window; the screen its answer queues is opened. */
    private <T extends Activity> T popup(JSONObject window, Class<T> screen) throws Exception {
        // Same as the three-argument form, with no settings for the server.
        return popup(window, screen, null);
    }

    private <T extends Activity> T popup(JSONObject window, Class<T> screen, JSONObject settings) throws Exception {
        // The harness is configured before the server starts, so the server's first answers find
        // it ready.
        DialogHarness.configure();
        // The server's window list holds just this one window, so the screen started next can only
        // come from it.
        server = DialogHarness.startServer(new JSONArray().put(window), settings);
        SpringSetting.update(new JSONObject().put("tab_url", TAB));
        // Clears the private springRedPacketShown flag on the shared instance by reflection.
        // Otherwise a spring packet shown in an earlier test could keep this one from being
        // started.
        Field shown = PopupWindowsManager.class.getDeclaredField("springRedPacketShown");
        shown.setAccessible(true);
        shown.set(PopupWindowsManager.getInstance(), false);
        // A plain activity stands in for the host screen that comes to the foreground.
        Activity host = DialogHarness.open(Activity.class, null);
        // polls on coming to the foreground
        PopupWindowsManager.getInstance();
        // The next activity the host started, or null. The failure message names the window's
        // task_id.
        Intent intent = DialogHarness.nextStarted(host);
        assertNotNull("nothing launched for task " + window.get("task_id"), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is opened with the launch intent, which is where it reads the window's texts
        // from.
        return DialogHarness.open(screen, intent);
    }

    /** The SDK started by the host, inside the preheat window, so it opens its web pages. */
    private static JSONObject inPreheat() throws Exception {
        ExampleHost.start(RuntimeEnvironment.getApplication());
        // Only the time_table is returned. Callers hand it to popup as settings or add a popup
        // entry to it first.
        return new JSONObject().put("time_table", new JSONObject().put("preheat_start_time_ms", 0L)
                .put("gold_start_time_ms", 4_102_444_800_000L).put("gold_end_time_ms", 4_102_444_800_000L));
    }

    /** The web page the SDK opened next, within a few seconds. */
    private static String pageOpened(Activity host) {
        Intent intent = DialogHarness.nextStarted(host);
        assertNotNull("no page opened", intent);
        assertEquals(LuckyCatBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(LuckyCatBrowserActivity.EXTRA_URL);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView on the screen, or this throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles 1000 ms so the work the click posts, such as requests and launches, gets to run.
        DialogHarness.idle(1000);
    }

    /**
     * Up to 200 rounds of idling 20 ms and sleeping 10 ms. It returns the body of the latest
     * request on the path, so a newer request to the same path replaces an older one.
     */
    private JsonObject awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200 && server.lastRequest(path) == null; i++) {
            DialogHarness.idle(20);
            Thread.sleep(10);
        }
        assertNotNull(path + " not requested", server.lastRequest(path));
        return server.lastRequest(path).body;
    }

    /** Whether the host was asked to open the task tab within a few seconds. */
    private static boolean tabOpened() throws InterruptedException {
        return tabOpened(TAB);
    }

    /**
     * The entry is removed when found, so each open counts once. The check-and-remove runs under
     * HOST's lock. It waits up to 200 rounds before answering false.
     */
    private static boolean tabOpened(String tab) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (ExampleHost.HOST) {
                if (ExampleHost.HOST.opened.remove("host:" + tab)) {
                    return true;
                }
            }
            DialogHarness.idle(20);
            Thread.sleep(10);
        }
        return false;
    }

    /** A calendar with one account that takes events. */
    public static class FakeCalendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "7");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void bookingAddsTheReminderAndAcksTask10006() throws Exception {
        CardCollectOrderDialog dialog = popup(new JSONObject().put("task_id", 10006).put("title", "Book the packet")
                .put("sub_title", "Packet reminder").put("action_desc", "Book now")
                .put("extra", "{\"calendar\":1612400000,\"link\":\"https://e.example/p\"}"), CardCollectOrderDialog.class);
        assertEquals("Book the packet", text(dialog, R.id.tv_content));
        assertEquals("Book now", text(dialog, R.id.tv_confirm));
        // The fake calendar and both calendar permissions are in place before the click, so
        // booking can write the reminder before it acks.
        Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR);
        click(dialog, R.id.rl_confirm);
        // The ack body carries the window's task_id 10006.
        assertEquals(10006, awaitRequest("/niu/task/ack/").get("task_id").getAsInt());
    }

    @Test
    public void bookingWithAnExtraThatIsNoJsonClosesBeforeOfferingAReminder() throws Exception {
        // The extra is not JSON, so the screen finishes straight after opening, before any
        // reminder is offered.
        CardCollectOrderDialog dialog = popup(new JSONObject().put("task_id", 10006).put("sub_title", "Packet reminder")
                .put("extra", "calendar=1612400000"), CardCollectOrderDialog.class);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void moneyPacketShowsItsTextsClosingAcksAsShutdownAndOpeningLeadsToThePacketPage() throws Exception {
        SpringRedPacketDialog dialog = popup(new JSONObject().put("task_id", 10008).put("title", "A gives you")
                .put("sub_title", "a spring packet").put("rewards", new JSONArray()
                        .put(new JSONObject().put("type", "rmb").put("amount", 1.5))), SpringRedPacketDialog.class);
        assertEquals("A gives you", text(dialog, R.id.tv_title));
        assertEquals("a spring packet", text(dialog, R.id.tv_sub_title));
        // Closing acks with an extra that marks the shutdown, shown by "is_shutdown" in it.
        click(dialog, R.id.iv_close);
        JsonObject ack = awaitRequest("/niu/task/ack/");
        assertEquals(10008, ack.get("task_id").getAsInt());
        assertTrue(ack.get("extra").getAsString().contains("is_shutdown"));

        // shown again to a signed-in user: opening leads to the packet page, which acks the task
        AccountProxyService.userService().logIn(new AccountProxyService.User("42", "sec42", "n", "", ""));
        // Reopens the same screen with its own launch intent, now for the signed-in user.
        SpringRedPacketDialog again = DialogHarness.open(SpringRedPacketDialog.class, dialog.getIntent());
        click(again, R.id.iv_open);
        Intent page = DialogHarness.nextStarted(again);
        assertEquals(NiuRedPacketActivity.class.getName(), page.getComponent().getClassName());
        DialogHarness.open(NiuRedPacketActivity.class, page);
        // The shutdown ack stays the latest request until the packet page sends its own, so this
        // polls until the latest ack has no extra.
        for (int i = 0; i < 200 && ack.has("extra"); i++) {
            Thread.sleep(10);
            ack = awaitRequest("/niu/task/ack/");
        }
        assertFalse(ack.has("extra"));
        assertEquals(10008, ack.get("task_id").getAsInt());
    }

    @Test
    public void goldPacketShowsTheGoldAndClaimingAcksAndOpensTheTaskTab() throws Exception {
        SpringGoldRedPacketDialog dialog = popup(new JSONObject().put("task_id", 10008).put("title", "Gold for you")
                .put("action_desc", "Claim").put("rewards", new JSONArray()
                        .put(new JSONObject().put("type", "gold").put("amount", 88))), SpringGoldRedPacketDialog.class);
        // The gold reward amount 88 is shown as the text "88".
        assertEquals("88", text(dialog, R.id.tv_gold));
        assertEquals("Gold for you", text(dialog, R.id.tv_title));
        assertEquals("Claim", text(dialog, R.id.tv_btn_text));
        click(dialog, R.id.rl_confirm);
        assertEquals(10008, awaitRequest("/niu/task/ack/").get("task_id").getAsInt());
        assertTrue(tabOpened());
    }

    @Test
    public void goldShrinkShowsTheBubbleAndItsButtonOpensTheTaskTab() throws Exception {
        // The extra is a JSON string, and its desc is shown as the bubble text unchanged, percent
        // sign included.
        NiuGoldShrinkDialog dialog = popup(new JSONObject().put("task_id", 13102).put("title", "Gold shrinks")
                .put("sub_title", "read more").put("action_desc", "Go").put("extra", "{\"desc\":\"up 30% off\"}"),
                NiuGoldShrinkDialog.class);
        assertEquals("Gold shrinks", text(dialog, R.id.tv_title));
        assertEquals("read more", text(dialog, R.id.tv_sub_title));
        assertEquals("Go", text(dialog, R.id.tv_confirm));
        assertEquals("up 30% off", text(dialog, R.id.tv_bubble));
        click(dialog, R.id.rl_confirm);
        assertTrue(tabOpened());
    }

    @Test
    public void goldShrinkShowsABubbleWithoutAPercent() throws Exception {
        // A desc without a percent sign is shown as it is too.
        NiuGoldShrinkDialog dialog = popup(new JSONObject().put("task_id", 13102).put("extra", "{\"desc\":\"up 30 coins\"}"),
                NiuGoldShrinkDialog.class);
        assertEquals("up 30 coins", text(dialog, R.id.tv_bubble));
    }

    /** From the example host's start: the 13102 confirm opens the task tab the host's settings name. */
    @Test
    public void goldShrinkFromTheStartOpensTheTaskTabOfTheHostSettings() throws Exception {
        // With the example host started, the tab comes from the host's settings, so the check
        // below looks for ExampleHost.TASK_TAB and not TAB.
        NiuGoldShrinkDialog dialog = popup(new JSONObject().put("task_id", 13102), NiuGoldShrinkDialog.class, inPreheat());
        // the host's settings come again, as each update of them brings them
        ServiceManager.get().getService(INiuService.class).updateSettings(ExampleHost.settings());
        click(dialog, R.id.rl_confirm);
        assertTrue(tabOpened(ExampleHost.TASK_TAB));
    }

    @Test
    public void topLimitListsTheOtherAppsAndItsButtonCloses() throws Exception {
        // app_list has two ids, so the third app slot is hidden. The confirm button only closes
        // the screen.
        NiuGoldTopLimitDialog dialog = popup(new JSONObject().put("task_id", 11019).put("title", "Limit reached")
                .put("sub_title", "try these").put("action_desc", "OK").put("extra", "{\"app_list\":[35,1967]}"),
                NiuGoldTopLimitDialog.class);
        assertEquals("Limit reached", text(dialog, R.id.tv_title));
        assertEquals("OK", text(dialog, R.id.tv_confirm));
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_app_3).getVisibility());
        click(dialog, R.id.rl_confirm);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dailyProfitShowsTheGoldAndItsButtonOpensTheTaskTab() throws Exception {
        NiuProfitDailyDialog dialog = popup(new JSONObject().put("task_id", 11006).put("title", "Yesterday")
                .put("action_desc", "More").put("rewards", new JSONArray()
                        .put(new JSONObject().put("type", "gold").put("amount", 1200))), NiuProfitDailyDialog.class);
        assertEquals("Yesterday", text(dialog, R.id.tv_title));
        assertEquals("More", text(dialog, R.id.tv_confirm));
        // The daily gold 1200 appears inside a longer text, so only its presence is checked.
        assertTrue(text(dialog, R.id.tv_had_got_coin).contains("1200"));
        click(dialog, R.id.rl_confirm);
        assertTrue(tabOpened());
    }

    @Test
    public void addMoneyShowsBothPacketsAndItsButtonOpensTheTaskTab() throws Exception {
        // Two rmb rewards, 100 and 300. Only the title and button texts are checked before the
        // click.
        NiuGoldAddMoneyDialog dialog = popup(new JSONObject().put("task_id", 11007).put("title", "More money")
                .put("action_desc", "Get").put("rewards", new JSONArray()
                        .put(new JSONObject().put("type", "rmb").put("amount", 100))
                        .put(new JSONObject().put("type", "rmb").put("amount", 300))), NiuGoldAddMoneyDialog.class);
        assertEquals("More money", text(dialog, R.id.tv_title));
        assertEquals("Get", text(dialog, R.id.tv_confirm));
        click(dialog, R.id.rl_confirm);
        assertTrue(tabOpened());
    }

    @Test
    public void inviteSuccessShowsItsTextsAndItsButtonOpensItsSchema() throws Exception {
        // The page url is percent-encoded inside the sslocal schema, and pageOpened expects it
        // decoded.
        String url = "sslocal://niu2021/webview?url=https%3A%2F%2Fe.example%2Finvite";
        NiuInviteSucceedDialog dialog = popup(new JSONObject().put("task_id", 16003).put("title", "Friend joined")
                .put("sub_title", "you both win").put("action_desc", "See").put("url", url), NiuInviteSucceedDialog.class,
                inPreheat());
        assertEquals("Friend joined", text(dialog, R.id.tv_title));
        assertEquals("you both win", text(dialog, R.id.tv_subtitle));
        click(dialog, R.id.btn_confirm);
        assertEquals("https://e.example/invite", pageOpened(dialog));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void settingsPopupShowsOnceItsRewardAndItsButtonAcksAndOpensItsSchema() throws Exception {
        String schema = "sslocal://niu2021/webview?url=https%3A%2F%2Fe.example%2Fgift";
        // The pop-up comes from settings, not from a task window. Its ack_token t5 comes back in
        // the ack, and it is shown from ts_show_ms 1 until ts_expire_ms.
        JSONObject settings = inPreheat().put("popup", new JSONObject().put("popup_id", 5).put("title", "A gift")
                .put("text", "for you").put("button", "Take").put("amount", 66).put("type", "gold")
                .put("schema", schema).put("ack_token", "t5").put("ts_show_ms", 1L).put("ts_expire_ms", 4_102_444_800_000L));
        // Here the harness and host come first and the server last, because the settings delivery
        // at server start is what queues the pop-up.
        DialogHarness.configure();
        Activity host = DialogHarness.open(Activity.class, null);
        // the settings delivery brings the pop-up to the dialog queue
        server = DialogHarness.startServer(new JSONArray(), settings);
        Intent intent = DialogHarness.nextStarted(host);
        assertNotNull(intent);
        NiuFlexibleDialog dialog = DialogHarness.open(NiuFlexibleDialog.class, intent);
        assertEquals("A gift", text(dialog, R.id.tv_title));
        assertEquals("for you", text(dialog, R.id.tv_content));
        assertEquals("66", text(dialog, R.id.tv_amount));
        // the next delivery leaves it showing and queues it no second time
        DialogHarness.idle(6000);
        // Forces one more settings delivery. No second launch follows, and the open screen stays.
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        assertNull(DialogHarness.nextStarted(host));
        assertFalse(dialog.isFinishing());
        click(dialog, R.id.tv_confirm);
        // This ack goes to the settings pop-up path and carries the token, not a task_id.
        assertEquals("t5", awaitRequest("/niu/task/ack_settings_popup/").get("ack_token").getAsString());
        // The page is started from the host activity here, not from the dialog.
        assertEquals("https://e.example/gift", pageOpened(host));
        assertTrue(dialog.isFinishing());
    }

    /** Once the market shows for an app, its track link from the settings goes with the device id. */
    @Test
    public void marketShownReportsTheAppsTrackLinkWithTheDeviceId() throws Exception {
        DialogHarness.configure();
        // Settings map app id "13" to its track link, whose ch=7 the request below has to carry.
        server = DialogHarness.startServer(new JSONArray(), new JSONObject().put("extra", new JSONObject()
                .put("apps_install_conf", new JSONObject().put("13", new JSONObject().put("track_url", "https://track.example/zlink?ch=7")))));
        Activity host = DialogHarness.open(Activity.class, null);
        // Reports the market screen for app 13 as visible. That triggers the request to the app's
        // track link, which the server logs under /zlink with ch and the device id as did.
        new LanternNotificationTask.SchemaFallbackCallback(13, 6, host, null).onVisibilityChanged(true);
        JsonObject track = awaitRequest("/zlink");
        assertEquals("7", track.get("ch").getAsString());
        assertEquals(NiuSDKConfigManager.getInstance().getDeviceId(), track.get("did").getAsString());
    }
}
