/*
 * Exercises NiuSettingsManager against a local server whose settings come from a temporary JSON
 * file that each test writes with serve. setUp installs the example host, inits the SDK config,
 * pins the device score to 3, clears any carried settings version and records every NiuEventBus
 * event. tearDown restores the teen flag and the score and stops the server. The tests trigger
 * fetches or polls and advance the Robolectric main looper so timed polls fall due. They then use
 * waitFor, settle and the recorded events to check requests, stored values and fail events.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.retrofit2.HttpTransport;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingFailEvent;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingsUpdateEvent;
import com.bytedance.ug.sdk.niu.base.network.NetworkExceptionUtil;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuCommonData;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.bytedance.ug.sdk.niu.impl.rain.RainServer;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Settings fetched by scene from the server replacement, stored with their version, polled
 * at the delivered interval; the version rules and the polling stop conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuSettingsFetchTest {

    /** Above any version served before, since the SDK's version cache only rises in a process. */
    private static int lastVersion = 2_000_000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    /**
     * Typed to Object, so every event on the bus is kept. lastUpdate and lastFail read the same
     * list under the same lock.
     */
    private final EventListener<Object> recorder = new EventListener<Object>() {
        @Override
        public void onCall(Object event) {
            synchronized (events) {
                events.add(event);
            }
        }
    };
    private NiuActivityServer server;
    /**
     * Holds the score found in setUp, so tearDown can put it back.
     */
    private float deviceScore;

    @Before
    public void setUp() {
        ExampleHost.install(app);
        ExampleHost.HOST.teenMode = false;
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder().setAccount(new NiuAccountConfig())
                .setApp(new NiuAppConfig()).build());
        // a mid device, whatever this machine scores
        deviceScore = HostAppConfig.getDeviceScore();
        // Score 3 lets polling run; the polling test lowers it to 1 to block polls.
        HostAppConfig.setDeviceScore(3);
        // An empty common block without a settings version is applied as if it were a reply, so no
        // version from an earlier test's replies is carried into this one.
        NiuResponse<Object> noVersion = new NiuResponse<>();
        noVersion.common = new NiuCommonData();
        NetworkManager.getInstance().applySettings(noVersion);
        NiuEventBus.register(recorder);
    }

    @After
    public void tearDown() {
        NiuEventBus.unregister(recorder);
        ExampleHost.HOST.teenMode = false;
        HostAppConfig.setDeviceScore(deviceScore);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fetchStoresSettingsTellsListenersAndPollsAtTheDeliveredInterval() throws Exception {
        // For example, 2,000,001 on the first such test and 2,000,002 on the next, whatever order
        // they run in.
        final int v = ++lastVersion;
        // poll_interval is in seconds: 60 here, which is why the looper is advanced 59 s and then
        // up to 60 more.
        serve("{\"version\": " + v + ", \"poll_interval\": 60, \"time_table\": {\"gold_end_time_ms\": 99}}");

        int sent = settingsRequests();
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_FIRST_REQ);
        // SCENE_FIRST_REQ goes out as scene=1 in the query.
        assertEquals("1", nextSettingsRequest(sent).query.get("scene"));
        waitFor(() -> NiuServerStorage.getVersion() == v);
        // Waits until no request is on its way, so the stored values below come from this fetch
        // alone.
        settle();

        assertEquals(60, NiuServerStorage.getSettingsRepeatInterval());
        assertEquals(99L, NiuServerStorage.getTimeTableSetting().getGold_end_time_ms());
        assertEquals(v, NiuSettingsManager.getLocalSettingVersion());
        assertTrue(lastUpdate().upgrade);

        int before = settingsRequests();
        // repeatUpdate plans the next fetch on the main looper; after 59 s of looper time, none
        // may have gone out.
        NiuSettingsManager.repeatUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // The real 200 ms sleep gives any request the looper started time to reach the server
        // before the count.
        Thread.sleep(200);
        assertEquals(before, settingsRequests());
        // due at 60 s; a fetch still finishing may have planned it again from a little later
        for (int s = 0; s < 60 && settingsRequests() == before; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // Polls go out as scene 4.
        assertEquals("4", nextSettingsRequest(before).query.get("scene"));
        settle();
    }

    @Test
    public void versionRules() throws Exception {
        // a stored version the server doesn't have yet: err_no 300, a fail event with code -22
        final int v = ++lastVersion;
        // Storing v+1 in niu_server makes the client expect a version the server, which serves v,
        // does not have. commit writes synchronously, so the SDK sees it before the request.
        app.getSharedPreferences("niu_server", 0).edit().putInt("version", v + 1).commit();
        serve("{\"version\": " + v + "}");
        int sent = settingsRequests();
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        assertEquals(String.valueOf(v + 1), nextSettingsRequest(sent).query.get("niu_settings_version_expected"));
        waitFor(() -> lastFail() != null);
        assertEquals(NiuSettingsManager.SCENE_OTHER_REQ, lastFail().scene);
        // -22 is the code listeners get for the server's err_no 300.
        assertEquals(-22, lastFail().code);

        // the server's version, known from that response, is asked for next and delivered
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        waitFor(() -> NiuServerStorage.getVersion() == v);
        settle();
        assertEquals(v, NiuSettingsManager.getLocalSettingVersion());

        // any response naming a newer version brings a fetch in scene 2
        NiuResponse<Object> newer = new NiuResponse<>();
        newer.common = new NiuCommonData();
        // v+5 is above the stored v, which brings the scene-2 fetch. The server still serves v, so
        // settle waits for that fetch to finish.
        newer.common.niuSettingsVersion = v + 5;
        NetworkManager.getInstance().applySettings(newer);
        // Only the scene of the newest settings request matters, so it is read with lastRequest
        // rather than counted.
        waitFor(() -> "2".equals(server.lastRequest("/niu/settings/").query.get("scene")));
        settle();
    }

    @Test
    public void aHostThatCannotBeFoundFailsWithItsOwnCode() throws Exception {
        serve("{\"version\": 1}");
        // The .invalid domain never resolves, so the lookup fails as an unknown host.
        System.setProperty(HttpTransport.REDIRECT_PROPERTY, "http://niu.invalid");
        try {
            NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
            waitFor(() -> lastFail() != null);
            assertEquals(NetworkExceptionUtil.ERR_MSG_NET_UNKNOWN_HOST, lastFail().code);
        } finally {
            // Restores the redirect to this test's server, so later requests in the process do not
            // go to the unresolvable host.
            System.setProperty(HttpTransport.REDIRECT_PROPERTY, server.origin());
        }
    }

    @Test
    public void pollingStopsInTeenModeOnABlockedDeviceAndALowDevice() throws Exception {
        // the low-device check asks the started SDK
        server = ExampleHost.start(app);
        // ExampleHost.start runs the full SDK start, which plans its own poll; settle waits out
        // the requests it sends.
        settle();
        serve("{\"version\": 1}");
        // serve pointed the client at a new server, so this count covers only requests to that
        // server.
        int before = settingsRequests();
        ExampleHost.HOST.teenMode = true;
        // a poll the start planned finds teen mode and asks nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        // Each repeatUpdate below runs under one blocking condition at a time: teen mode, then
        // device error code 6, then device score 1.
        NiuSettingsManager.repeatUpdate();
        ExampleHost.HOST.teenMode = false;
        NiuLocalStorage.setDeviceErrorCode(6);
        NiuSettingsManager.repeatUpdate();
        NiuLocalStorage.setDeviceErrorCode(0);
        HostAppConfig.setDeviceScore(1);
        NiuSettingsManager.repeatUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        Thread.sleep(200);
        // An hour of looper time covers any poll planned under those conditions, so with each one
        // blocked the count stays unchanged.
        assertEquals(before, settingsRequests());

        HostAppConfig.setDeviceScore(3);
        // Back at score 3 with nothing blocking, a poll goes out again as scene 4.
        NiuSettingsManager.repeatUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        assertEquals("4", nextSettingsRequest(before).query.get("scene"));
        settle();
        RainServer.forgetDevice();
    }

    /** Lets the listeners take the last delivery and waits until no request is on its way. */
    private void settle() throws Exception {
        // Repeats a 300 ms pause plus a looper run until a round adds no request to the server's
        // count.
        int seen;
        do {
            seen = server.requests().size();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } while (seen != server.requests().size());
    }

    private void serve(String settings) throws Exception {
        File file = File.createTempFile("niu-settings", ".json");
        file.deleteOnExit();
        // The settings object is nested under a settings key, the shape the server reads from its
        // data file.
        Files.write(file.toPath(), ("{\"settings\": " + settings + "}").getBytes(StandardCharsets.UTF_8));
        server = NiuActivityServer.start(file).pointClient();
        settle();
    }

    private NiuActivityServer.Recorded nextSettingsRequest(int before) throws Exception {
        waitFor(() -> settingsRequests() > before);
        // Index before is the first request sent after the count was taken; for example, before=2
        // gives the third settings request.
        return server.requests("/niu/settings/").get(before);
    }

    private int settingsRequests() {
        return server.requests("/niu/settings/").size();
    }

    private NiuSettingsUpdateEvent lastUpdate() {
        synchronized (events) {
            // Scans from the end, so the newest event of that type is returned.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i) instanceof NiuSettingsUpdateEvent) {
                    return (NiuSettingsUpdateEvent) events.get(i);
                }
            }
        }
        return null;
    }

    private NiuSettingFailEvent lastFail() {
        synchronized (events) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i) instanceof NiuSettingFailEvent) {
                    return (NiuSettingFailEvent) events.get(i);
                }
            }
        }
        return null;
    }

    /** Waits on the condition while the main thread runs what is posted to it, as in the app. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s. Each round sleeps 20 ms and then runs pending main-looper work,
        // since the SDK posts its results there.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
