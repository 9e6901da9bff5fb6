/*
 * Checks, under Robolectric, what each host-side adapter hands the SDK: account login and phone
 * binding, schema handling and navigation, file download and image loading for sharing, and the
 * gating of SDK dialogs. setUp installs the example host, clears its record of opened schemas and
 * logs the user out, so each test starts logged out with an empty record. Each test writes
 * callback events into the calls list and compares the whole list as a string, so both the order
 * and the exact text of each entry count. The asynchronous tests poll with short sleeps until
 * their last expected callback has arrived.
 */
package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback;
import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.callback.IDownloadCallback;
import com.bytedance.ug.sdk.niu.api.callback.IImageCallback;
import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback;
import com.ss.android.ugc.aweme.account.AccountProxyService;
import com.ss.android.ugc.aweme.lego.LegoTask;
import com.ss.android.ugc.aweme.lego.ProcessType;
import com.ss.android.ugc.aweme.lego.WorkType;
import com.ss.android.ugc.aweme.main.IMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK gets from each host adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuHostAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered log of callback events; assertions compare its toString, so an extra or reordered
     * entry fails the test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ExampleHost.install(app);
        // HOST is reached through a static field, so its opened list is cleared here to keep one
        // test's schemas out of the next test's assertion.
        ExampleHost.HOST.opened.clear();
        // The account test's first login call relies on no user being logged in at this point.
        AccountProxyService.userService().logOut();
    }

    @Test
    public void accountLoginAndBindingFollowTheHostAccount() {
        NiuAccountConfig account = new NiuAccountConfig();
        ILoginCallback login = new ILoginCallback() {
            @Override
            public void loginSuccess() {
                calls.add("login ok");
            }

            @Override
            public void loginFailed(int code, String msg) {
                calls.add("login failed " + code);
            }
        };
        // With no host user, login reports loginFailed with code 0, which is the first log entry,
        // and isLogin stays false.
        account.login(null, "douyin", null, login);
        assertFalse(account.isLogin());
        // After the host logs a user in, the second login call reports loginSuccess, and the user
        // id and sec id are read from that host user.
        AccountProxyService.userService().logIn(new AccountProxyService.User("42", "sec42", "nick", "a.png", ""));
        account.login(null, "douyin", "task", login);
        assertEquals("42", account.getUserId());
        assertEquals("sec42", account.getSecUserId());
        assertFalse(account.hasBindMobile());

        IBindMobileCallback bind = new IBindMobileCallback() {
            @Override
            public void bindSuccess() {
                calls.add("bind ok");
            }

            @Override
            public void bindFailed(int code, String msg) {
                calls.add(msg);
            }
        };
        // Between them, the two results and the two bindMobile calls below must add exactly one
        // "bind ok" followed by two failures whose message is "bind failed"; bindMobile with a
        // null activity still returns true.
        new NiuAccountConfig.NiuBindMobileResult(bind).onResult(7, 1, null);
        new NiuAccountConfig.NiuBindMobileResult(bind).onResult(6, 1, null);
        assertTrue(account.bindMobile(null, bind));
        account.bindMobile(Robolectric.buildActivity(Activity.class).get(), bind);
        assertEquals("[login failed 0, login ok, bind ok, bind failed, bind failed]", calls.toString());
    }

    @Test
    public void appSchemasGoToTheHostAndTheBulletPageAfterThePluginCheck() throws Exception {
        NiuAppConfig appConfig = new NiuAppConfig();
        // Both the app's own snssdk2329 scheme and the aweme scheme count as self schemas; a web
        // URL does not.
        assertTrue(appConfig.isSelfSchema("snssdk2329://niu"));
        assertTrue(appConfig.isSelfSchema("aweme://feed"));
        assertFalse(appConfig.isSelfSchema("https://example.org"));
        // The app id matches the digits of the snssdk2329 scheme accepted above.
        assertEquals(2329, appConfig.getAppId());
        assertNotNull(appConfig.getDeviceId());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        appConfig.goToTaskTab(activity, "push");
        SpringSetting.update(new JSONObject().put("tab_url", "aweme://task_tab"));
        appConfig.goToTaskTab(activity, "push");
        // Snapshot of the live-pause counter: opening a bullet page must pause live exactly once
        // and record a "bullet:" entry.
        int pauses = ExampleHost.HOST.livePauses;
        assertTrue(appConfig.openBulletSchema(activity, "sslocal://niu2021/lynx_page"));
        assertEquals(pauses + 1, ExampleHost.HOST.livePauses);
        // A null context makes openSchema return false and record nothing, which is why opened
        // holds only two entries.
        assertFalse(appConfig.openSchema(null, "aweme://x"));
        assertEquals("[host:aweme://task_tab, bullet:sslocal://niu2021/lynx_page]", ExampleHost.HOST.opened.toString());
        // A plain Activity is not treated as the main activity; one implementing IMainActivity is.
        assertFalse(appConfig.isMainActivity(activity));
        assertTrue(appConfig.isMainActivity(Robolectric.buildActivity(MainActivity.class).get()));
    }

    /**
     * Empty activity whose only role is to carry the IMainActivity marker.
     */
    public static class MainActivity extends Activity implements IMainActivity {
    }

    @Test
    public void shareDownloadsToDirSlashNameAndReportsOnTheMainThread() throws Exception {
        final byte[] body = new byte[20000];
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress to build the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/f", exchange -> {
            // The response declares its full length of 20000 bytes, the size the saved file is
            // checked against at the end.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File dir = new File(app.getCacheDir(), "dl");
        try {
            new NiuShareConfig().onDownloadFile("a.mp4", dir.getPath(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/f", new IDownloadCallback() {
                        @Override
                        public void onStart() {
                            // Records whether onStart ran on the main looper; the expected log
                            // needs "start true".
                            calls.add("start " + (Looper.myLooper() == Looper.getMainLooper()));
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Only the final progress value is logged, so the number of
                            // intermediate progress callbacks does not affect the assertion.
                            if (progress == 100) {
                                calls.add("100");
                            }
                        }

                        @Override
                        public void onSuccessed() {
                            calls.add("done");
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            calls.add("failed " + t.getMessage());
                        }

                        @Override
                        public void onCanceled() {
                            calls.add("cancelled");
                        }
                    });
            // Polls for up to 200 rounds of 20 ms (4 s), idling the main looper each round so
            // callbacks posted to it can run, and stops once "done" is logged.
            for (int i = 0; i < 200 && !calls.contains("done"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The server stops in finally, so a stalled download still releases the port.
            server.stop(0);
        }
        assertEquals("[start true, 100, done]", calls.toString());
        // The file is written as dir/name, here dl/a.mp4, and must hold all 20000 bytes.
        assertEquals(body.length, Files.size(new File(dir, "a.mp4").toPath()));
    }

    @Test
    public void shareImageComesFromTheImagePipeline() throws Exception {
        File png = new File(app.getCacheDir(), "i.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Single-element array lets the anonymous callback store the bitmap it receives.
        final Bitmap[] got = new Bitmap[1];
        new NiuShareConfig().getImageBitmap("file://" + png.getPath(), new IImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                got[0] = bitmap;
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        // A missing file must end in onFailed; onSuccess would log "unexpected".
        new NiuShareConfig().getImageBitmap("file:///no/such.png", new IImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                calls.add("unexpected");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        // Waits up to 200 rounds of 10 ms (2 s) until both requests have answered, without idling
        // the main looper.
        for (int i = 0; i < 200 && (got[0] == null || calls.isEmpty()); i++) {
            Thread.sleep(10);
        }
        assertEquals(3, got[0].getWidth());
        assertEquals("[failed]", calls.toString());
    }

    @Test
    public void dialogsWaitForTheFeedTaskAndTheHostGates() {
        NiuDialogConfig dialogs = new NiuDialogConfig();
        final IDialogCallback[] shown = new IDialogCallback[1];
        // With the feed task not yet run, showDialog refuses and returns false.
        NiuStatusManager.feedTaskRun = false;
        assertFalse(dialogs.showDialog(callback -> shown[0] = callback));
        NiuStatusManager.feedTaskRun = true;
        // Teen mode blocks the dialog even after the feed task has run.
        ExampleHost.HOST.teenMode = true;
        assertFalse(dialogs.showDialog(callback -> shown[0] = callback));
        ExampleHost.HOST.teenMode = false;
        // With both gates open, showDialog returns true and hands over the callback captured in
        // shown[0].
        assertTrue(dialogs.showDialog(callback -> shown[0] = callback));

        shown[0].onShow();
        assertTrue(NiuStatusManager.niuDialogShowing);
        // A main-thread LegoTask that only logs, used to observe whether dismissal runs the stored
        // dismiss task.
        NiuStatusManager.niuDialogDismissTask = new LegoTask() {
            @Override
            public WorkType type() {
                return WorkType.MAIN;
            }

            @Override
            public void run(Context context) {
                calls.add("dismiss task");
            }

            @Override
            public ProcessType process() {
                return ProcessType.ALL;
            }
        };
        shown[0].onDismiss();
        shown[0].onDialogNotShow();
        // onDismiss and onDialogNotShow both run before the main looper is idled, yet the log must
        // hold the dismiss task exactly once, and the showing flag must be cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NiuStatusManager.niuDialogShowing);
        assertEquals("[dismiss task]", calls.toString());
    }
}
