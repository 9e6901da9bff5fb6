/*
 * Tests UploadAppsStatusManager against a RainServer whose task list names three packages: this
 * app's own, a package that is not installed, and an empty name. The feed-shown flag is cleared
 * first, so a request made before onFeedShow sends nothing. After onFeedShow exactly one
 * ack_install goes up, with the ids split into completed and not completed. A later request from
 * another source sends nothing once the stored need-upload flag is off.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.rain.RainServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app's upload of the installed task apps waits for the feed, goes once, and says which
 * tasks are done and which are not.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAppsStatusTest {
    private static final long DAY = 24L * 3600 * 1000;
    private RainServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void installedAppsGoUpOnceAfterTheFeedShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RainServer.setUpSdk(app);
        // the feed not shown yet, before the act hash comes and asks for the upload too
        UploadAppsStatusManager uploads = UploadAppsStatusManager.getInstance();
        // The manager is a process-wide singleton, so its private flag is reset by reflection
        // rather than by a new instance.
        Field feedShown = UploadAppsStatusManager.class.getDeclaredField("mIsOnFeedShow");
        feedShown.setAccessible(true);
        feedShown.set(uploads, false);
        long now = System.currentTimeMillis();
        server = RainServer.serve("{\"time_table\": {\"preheat_start_time_ms\": " + (now - DAY)
                + ", \"gold_start_time_ms\": " + now + ", \"gold_end_time_ms\": " + (now + DAY) + "},"
                + " \"task\": {\"tasks\": [{\"task_id\": 1, \"name\": \"" + app.getPackageName() + "\"},"
                + " {\"task_id\": 2, \"name\": \"com.example.absent\"}, {\"task_id\": 3, \"name\": \"\"}]}}");
        server.applyToken(app);

        // The feed has not shown yet, so this request must send no ack.
        uploads.tryUploadAppsStatus("app");
        server.settle();
        assertEquals(0, server.count("/niu/task/ack_install/"));

        uploads.onFeedShow();
        RainServer.waitFor(() -> {
            // Each poll idles the main looper for 100 ms, so work posted with a delay can run
            // before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.count("/niu/task/ack_install/") == 1;
        });
        server.settle();
        assertEquals("[1]", server.server.lastRequest("/niu/task/ack_install/").body.get("task_ids").toString());
        assertEquals("[2,3]", server.server.lastRequest("/niu/task/ack_install/").body.get("not_completed_task_ids").toString());
        assertEquals("app", server.server.lastRequest("/niu/task/ack_install/").body.get("from").getAsString());
        // The need-upload flag turning off after the ack is what keeps the "web" request below
        // from sending a second one.
        RainServer.waitFor(() -> !NiuLocalStorage.getNeedUploadApps());

        uploads.tryUploadAppsStatus("web");
        server.settle();
        assertEquals(1, server.count("/niu/task/ack_install/"));
    }
}
