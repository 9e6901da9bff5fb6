package com.bytedance.ug.sdk.niu.impl.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.bytedance.ug.sdk.niu.impl.dialog.DialogHarness;
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.DrawLotteryCountDownBridge;
import com.bytedance.ug.sdk.niu.impl.rain.RainServer;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A settings update seconds before the open time fetches the cover to open the collection page
 * with.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCardAwardTest {
    private NiuActivityServer server;

    @After
    public void tearDown() {
        DialogHarness.finish();
        server.stop();
        ReflectionHelpers.setStaticField(OpenCardAwardManager.class, "schemaOpened", false);
    }

    @Test
    public void settingsUpdateJustBeforeTheOpenTimeFetchesTheCover() throws Exception {
        long now = System.currentTimeMillis();
        DialogHarness.configure();
        server = DialogHarness.startServer(new JSONArray(), new JSONObject()
                .put("time_table", new JSONObject().put("open_card_time_ms", now + 3000L)
                        .put("gold_end_time_ms", now + 86_400_000L))
                .put("common", new JSONObject().put("entrance", new JSONObject()
                        .put("collection_kaijiang", "sslocal://niu2021/lynx_popup?page=kaijiang")
                        .put("collection_kaijiang_timer", "sslocal://niu2021/lynx_popup?page=kaijiang_timer"))));
        DialogHarness.open(Activity.class, null);
        OpenCardAwardManager.getInstance().onSettingsUpdate();
        for (int i = 0; i < 200 && server.lastRequest("/niu/cards/get_cover/") == null; i++) {
            DialogHarness.idle(20);
            Thread.sleep(10);
        }
        assertNotNull(server.lastRequest("/niu/cards/get_cover/"));
    }

    /** From the example host's start: the open time seconds ahead and a cover on the server open the collection page. */
    @Test
    public void collectionPageOpensByItselfWithTheServersCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.start(app);
        RainServer.setUpSdk(app);
        DialogHarness.open(Activity.class, null);
        long now = System.currentTimeMillis();
        RainServer rain = RainServer.serve(new JSONObject()
                .put("time_table", new JSONObject().put("preheat_start_time_ms", now - 3_600_000L)
                        .put("open_card_time_ms", now + 8000L).put("gold_start_time_ms", now + 86_400_000L)
                        .put("gold_end_time_ms", now + 2 * 86_400_000L))
                .put("common", new JSONObject().put("entrance", new JSONObject()
                        .put("collection_kaijiang", "sslocal://niu2021/lynx_popup?page=kaijiang")
                        .put("collection_kaijiang_timer", "sslocal://niu2021/lynx_popup?page=kaijiang_timer"))).toString(),
                new JSONObject().put("cover_info", new JSONObject().put("title", "cover").put("sponsor_id", "sp7")).toString());
        server = rain.server;
        // the settings fetched again with this server's token bring the cover
        rain.applyToken(app);
        for (int i = 0; i < 100 && ExampleHost.HOST.opened.isEmpty(); i++) {
            DialogHarness.idle(200);
            Thread.sleep(20);
        }
        Uri page = Uri.parse(ExampleHost.HOST.opened.get(0).replaceFirst("^bullet:", ""));
        assertEquals("none", page.getQueryParameter("collection_status"));
        assertEquals("sp7", page.getQueryParameter("sponsor_id"));
    }

    /** From a web page: with only the timer entrance set, the page's timer open opens it. */
    @Test
    public void webPageOpensTheOnlyTimerEntrance() throws Exception {
        serveEntrance(new JSONObject().put("collection_kaijiang_timer", "sslocal://niu2021/lynx_popup?page=kaijiang_timer"));
        new DrawLotteryCountDownBridge().niuDrawLotteryCountDown(1, 1, "", "", "", null);
        assertEquals("kaijiang_timer", Uri.parse(opened().replaceFirst("^bullet:", "")).getQueryParameter("page"));
    }

    /** From a web page: a timer open with no timer entrance opens nothing, and the plain open still goes. */
    @Test
    public void webPagesTimerOpenWithoutTheTimerEntranceLeavesThePlainOpen() throws Exception {
        serveEntrance(new JSONObject().put("collection_kaijiang", "sslocal://niu2021/lynx_popup?page=kaijiang"));
        new DrawLotteryCountDownBridge().niuDrawLotteryCountDown(1, 1, "", "", "", null);
        DialogHarness.idle(200);
        assertTrue(ExampleHost.HOST.opened.isEmpty());
        new DrawLotteryCountDownBridge().niuDrawLotteryCountDown(0, 1, "", "", "", null);
        assertEquals("kaijiang", Uri.parse(opened().replaceFirst("^bullet:", "")).getQueryParameter("page"));
    }

    /** The first page the host was asked to open, within a few seconds. */
    private static String opened() throws InterruptedException {
        for (int i = 0; i < 100 && ExampleHost.HOST.opened.isEmpty(); i++) {
            DialogHarness.idle(200);
            Thread.sleep(20);
        }
        return ExampleHost.HOST.opened.get(0);
    }

    /** The started SDK on a page, its settings with these entrances, and no collection page open. */
    private void serveEntrance(JSONObject entrance) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.start(app);
        RainServer.setUpSdk(app);
        // the SDK's start tracked the first test's application; this one's pages too
        DialogHarness.configure();
        DialogHarness.open(Activity.class, null);
        long now = System.currentTimeMillis();
        server = RainServer.serve(new JSONObject()
                .put("time_table", new JSONObject().put("preheat_start_time_ms", now - 3_600_000L)
                        .put("gold_start_time_ms", now + 86_400_000L).put("gold_end_time_ms", now + 2 * 86_400_000L))
                .put("common", new JSONObject().put("entrance", entrance)).toString()).server;
        synchronized (ExampleHost.HOST) {
            ExampleHost.HOST.opened.clear();
        }
    }
}
