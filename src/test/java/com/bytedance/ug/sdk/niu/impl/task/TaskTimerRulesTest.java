/*
 * Tests the card and gold watch-time uploads against a loopback RainServer whose read windows run
 * from a day ago to a day ahead. Each test starts the example host and SDK in setUp, feeds seconds
 * in through the managers or the SDK api, and checks three things: the ack requests the server
 * recorded, the duration held in NiuLocalStorage, and the notifications collected in fuQi. Counts
 * are taken after a first upload, so the assertions are relative to what earlier uploads sent.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.retrofit2.HttpTransport;
import com.bytedance.ug.sdk.niu.api.callback.INiuFuQiStatusObserver;
import com.bytedance.ug.sdk.niu.api.model.FuQiModel;
import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.rain.RainServer;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.INiuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules: the watch time, from the running timer or handed in, goes up once it reaches the
 * interval the server gave; a failed upload keeps the time and moves the threshold one interval
 * further; the gold time goes with the day's from-aid.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTimerRulesTest {
    private static final long DAY = 24L * 3600 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> fuQi = new ArrayList<>();
    /**
     * Each notification is stored as its type, a space and its value, so tests can split on the
     * space or match a prefix such as "gold ".
     */
    private final INiuFuQiStatusObserver observer = new INiuFuQiStatusObserver() {
        @Override
        public void updateFuQiStatus(FuQiModel model) {
            fuQi.add(model.getType() + " " + model.getValue());
        }
    };
    private RainServer server;

    @Before
    public void setUp() throws Exception {
        ExampleHost.start(app);
        RainServer.setUpSdk(app);
        long now = System.currentTimeMillis();
        // Both card and gold windows span now - DAY to now + DAY, so time handed in counts for
        // both timers.
        server = RainServer.serve("{\"task\": {\"read\": {\"card_start_time_ms\": " + (now - DAY)
                + ", \"card_end_time_ms\": " + (now + DAY) + ", \"gold_start_time_ms\": " + (now - DAY)
                + ", \"gold_end_time_ms\": " + (now + DAY) + "}}}");
        // The settings are fetched again with this server's token, so the read windows above reach
        // the managers before the tests run.
        server.applyToken(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardTimeGoesUpAtTheIntervalAndBacksOffAfterAFailure() throws Exception {
        TaskTimerCardManager card = TaskTimerCardManager.getInstance();
        card.onSettingsUpdate(null);
        card.addNiuFuQiStatusObserver(observer);
        // a first upload takes any time held and brings the server's interval, 60 s
        card.addConsumeDuration(600);
        // A held duration of 0 shows the first upload went through; the snapshots below are taken
        // only after it.
        RainServer.waitFor(() -> NiuLocalStorage.getTaskTimerCardDuration() == 0);
        int acks = server.count("/niu/read/ack_card/");
        int counts = fuQi.size();

        // 59 s is one short of the 60 s interval, so no ack is sent; settle lets pending work
        // finish before counting.
        card.addConsumeDuration(59);
        server.settle();
        assertEquals(acks, server.count("/niu/read/ack_card/"));
        // The 60th second reaches the threshold: one more ack with current_ack_time 60, and one
        // more notification of type card.
        card.addConsumeDuration(1);
        RainServer.waitFor(() -> NiuLocalStorage.getTaskTimerCardDuration() == 0);
        assertEquals(acks + 1, server.count("/niu/read/ack_card/"));
        assertEquals("60", server.server.lastRequest("/niu/read/ack_card/").body.get("current_ack_time").getAsString());
        assertEquals(counts + 1, fuQi.size());
        assertEquals("card", fuQi.get(counts).split(" ")[0]);

        // the server can't be reached: the 60 s stay and the next try waits for 120 s
        int closedPort;
        // ServerSocket(0) binds a free port and the try block closes it, leaving a local port that
        // nothing listens on, so the next upload cannot reach a server.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(HttpTransport.REDIRECT_PROPERTY, "http://127.0.0.1:" + closedPort);
        card.addConsumeDuration(60);
        // The sleep and the main-looper idle let the failed upload's result come back before the
        // client is pointed at the server again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        server.server.pointClient();
        // After the failure the kept 60 s plus 59 s make 119, below the new 120 s threshold, so no
        // ack yet; the next second makes 120 and sends it.
        card.addConsumeDuration(59);
        server.settle();
        assertEquals(acks + 1, server.count("/niu/read/ack_card/"));
        card.addConsumeDuration(1);
        server.settle();
        assertEquals(acks + 2, server.count("/niu/read/ack_card/"));
        assertEquals("120", server.server.lastRequest("/niu/read/ack_card/").body.get("current_ack_time").getAsString());
    }

    /** From the host: its startTimer runs the card timer, 2 s a tick; 58 s held go up with the first tick. */
    @Test
    public void hostTimerSendsCardTimeAndTheFuQiObserverGetsTheCount() throws Exception {
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        api.addFuQiStatusObserver(observer);
        // time held from before goes up first and brings the server's interval, 60 s
        api.setConsumeDuration(600);
        RainServer.waitFor(() -> NiuLocalStorage.getTaskTimerCardDuration() == 0);
        int acks = server.count("/niu/read/ack_card/");
        api.setConsumeDuration(58);
        fuQi.clear();

        INiuService niu = ServiceManager.get().getService(INiuService.class);
        niu.startTimer();
        // stopTimer sits in finally so the host timer stops even when the wait fails.
        try {
            RainServer.waitFor(() -> server.count("/niu/read/ack_card/") == acks + 1);
        } finally {
            niu.stopTimer();
        }
        assertEquals("60", server.server.lastRequest("/niu/read/ack_card/").body.get("current_ack_time").getAsString());
        // the count is the server's: a card a full minute sent up
        long sent = 0;
        // Sums current_ack_time over every recorded card ack; for example, acks of 600 and 60 give
        // 660, and 660 / 60 = 11 yields "card 11". Integer division drops a partial minute.
        for (NiuActivityServer.Recorded ack : server.server.requests("/niu/read/ack_card/")) {
            sent += ack.body.get("current_ack_time").getAsLong();
        }
        final String count = "card " + sent / 60;
        RainServer.waitFor(() -> fuQi.contains(count));
    }

    @Test
    public void goldTimeGoesUpWithTheFromAidOfTheDay() throws Exception {
        TaskTimerGoldManager gold = TaskTimerGoldManager.getInstance();
        gold.onSettingsUpdate(null);
        gold.addNiuFuQiStatusObserver(observer);
        // The from-aid is set before any time is added, so the ack must carry from_app_id 13.
        gold.setFromAid(13);
        int acks = server.count("/niu/read/ack_gold/");
        gold.addConsumeDuration(600);
        server.settle();
        assertEquals(acks + 1, server.count("/niu/read/ack_gold/"));
        assertEquals(13, server.server.lastRequest("/niu/read/ack_gold/").body.get("from_app_id").getAsInt());
        RainServer.waitFor(() -> fuQi.stream().anyMatch(f -> f.startsWith("gold ")));
    }

    /** Time the host hands in while both uploads are on their way stays for the next ones. */
    @Test
    public void timeHandedInDuringTheUploadsIsKeptForTheNext() throws Exception {
        TaskTimerCardManager.getInstance().onSettingsUpdate(null);
        TaskTimerGoldManager gold = TaskTimerGoldManager.getInstance();
        gold.onSettingsUpdate(null);
        gold.setFromAid(13);
        int cardAcks = server.count("/niu/read/ack_card/");
        int goldAcks = server.count("/niu/read/ack_gold/");
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        // 600 s starts both uploads; the 5 s handed in right after arrive while they are in
        // flight.
        api.setConsumeDuration(600);
        api.setConsumeDuration(5);
        RainServer.waitFor(() -> server.count("/niu/read/ack_card/") > cardAcks && server.count("/niu/read/ack_gold/") > goldAcks);
        server.settle();
        // Finishing the uploads must leave those 5 s held in each store rather than clearing them.
        assertEquals(5, NiuLocalStorage.getTaskTimerCardDuration());
        assertEquals(5, NiuLocalStorage.getTaskTimerGoldDuration());
    }
}
