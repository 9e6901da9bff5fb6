package com.bytedance.ug.sdk.niu.impl.task;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.bytedance.ug.sdk.niu.impl.dialog.DialogHarness;
import com.example.niuserver.NiuActivityServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J25: a settings update seconds before the open time fetches the cover to open the collection page
 * with.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCardAwardTest {
    private NiuActivityServer server;

    @After
    public void tearDown() {
        DialogHarness.finish();
        server.stop();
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
}
