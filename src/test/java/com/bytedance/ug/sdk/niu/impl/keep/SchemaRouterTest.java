/*
 * Robolectric tests that start the example host, look up its INiuService and open schemas through
 * it, checking where each one lands: a started browser activity, an entry in
 * ExampleHost.HOST.opened, a cached fragment or a queued dialog. Each test first calls serve,
 * which starts a RainServer with the given settings plus a time table that puts the gold window
 * either ahead of now or behind it. tearDown stops that server and clears the bullet plugin depend
 * that the Lynx test installs. startedPage returns the URL of the next browser launch, and call
 * returns the code a page message gets back. lynxCall invokes a registered Lynx bridge method and
 * polls until its reply arrives.
 */
package com.bytedance.ug.sdk.niu.impl.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ies.xbridge.XBridge;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatPage;
import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginDepend;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus;
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.api.view.CachedMoneyStubFragment;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.device.AccountConflictDialog;
import com.bytedance.ug.sdk.niu.impl.device.DeviceDialogManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfigImpl;
import com.bytedance.ug.sdk.niu.impl.luckycat.ui.CachedMoneyFragment;
import com.bytedance.ug.sdk.niu.impl.rain.RainServer;
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.main.IMainActivity;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.INiuService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The host's schemas through NiuServiceImpl, after the SDK's start, each to its target; the
 * Lynx pages among them; the task page made ahead in the host's main activity; the Lynx fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaRouterTest {
    /**
     * Both paths sit under /niu2021/. The first test shows that the same host with another path
     * does not count as a Niu schema.
     */
    private static final String WALLET = "https://web.cdn.example/niu2021/wallet.html";
    private static final String MAIN = "https://web.cdn.example/niu2021/activity/main.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private INiuService niu;
    /**
     * Holds the current settings server. serve stops the previous one before starting a new one,
     * and tearDown stops the last.
     */
    private RainServer settingsServer;

    @Before
    public void setUp() throws Exception {
        ExampleHost.start(app);
        niu = ServiceManager.get().getService(INiuService.class);
        // A plain activity is reported as resumed so the SDK has a top activity before any schema
        // is opened.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCycleManager.getInstance().onActivityResumed(top);
        // Sets the local act hash. Schemas carrying a different act_hash, and an empty hash,
        // behave differently in the tests below.
        NetworkManager.getInstance().setNiuActHash("hash-local");
        // Clears what earlier tests opened, under HOST's monitor, so each test's list starts
        // empty.
        synchronized (ExampleHost.HOST) {
            ExampleHost.HOST.opened.clear();
        }
    }

    @After
    public void tearDown() {
        if (settingsServer != null) {
            settingsServer.stop();
        }
        // Clears the depend both in the env and, by reflection, in the config manager's
        // bulletDepend field, so no fake carries over into the next test.
        NiuBulletEnv.INSTANCE.setDepend(null);
        ReflectionHelpers.setField(NiuSDKConfigManager.getInstance(), "bulletDepend", null);
    }

    /** Serves these settings, with the preheat window on or past, and fetches them. */
    private void serve(boolean inWindow, JSONObject settings) throws Exception {
        if (settingsServer != null) {
            settingsServer.stop();
        }
        long now = System.currentTimeMillis();
        // Example: with inWindow, gold_end is now + 86,400,000 (a day ahead) and gold_start is a
        // minute before that. Otherwise gold_end is now − 60,000 and gold_start is now − 120,000.
        // The preheat start is always an hour (3,600,000 ms) back.
        long end = inWindow ? now + 86_400_000L : now - 60_000L;
        // put adds time_table to the caller's object itself, so the JSON passed in is changed.
        settingsServer = RainServer.serve(settings.put("time_table", new JSONObject()
                .put("preheat_start_time_ms", now - 3_600_000L)
                .put("gold_start_time_ms", end - 60_000L).put("gold_end_time_ms", end)).toString());
    }

    /**
     * Arguments come as key and URL pairs. For ("wallet", WALLET) the result is
     * {"common":{"entrance":{"wallet":page(WALLET)}}}. An odd count throws on the missing URL, and
     * no arguments give an empty entrance.
     */
    private static JSONObject entrances(String... keyAndPage) throws Exception {
        JSONObject entrance = new JSONObject();
        for (int i = 0; i < keyAndPage.length; i += 2) {
            entrance.put(keyAndPage[i], page(keyAndPage[i + 1]));
        }
        return new JSONObject().put("common", new JSONObject().put("entrance", entrance));
    }

    private static String page(String url) {
        // Encoding keeps the URL's own ? and & inside the url parameter. A suffix such as
        // &niu_block_request=1 appended later therefore belongs to the schema, not to the page.
        return "sslocal://niu2021/webview?url=" + Uri.encode(url);
    }

    /** The page the web container was started with, or null when none was started. */
    private Uri startedPage() {
        // Idles first because the launch may be posted to the main looper. Each call consumes one
        // started intent, so some tests call it only to drain a launch.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any started activity other than the browser fails the test.
        assertEquals(LuckyCatBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Uri.parse(intent.getStringExtra(LuckyCatBrowserActivity.EXTRA_URL));
    }

    @Test
    public void eachSchemaKindReachesItsTarget() throws Exception {
        serve(true, entrances("wallet", WALLET));
        assertTrue(niu.isNiuSchema("sslocal://niu2021/lynx_page?channel=rain"));
        assertTrue(niu.isNiuSchema("https://web.cdn.example/niu2021/activity/main.html"));
        assertFalse(niu.isNiuSchema("https://web.cdn.example/feed"));
        assertFalse(niu.isNiuSchema("aweme://feed"));

        // The proxy resolves settings_key=wallet to the wallet entrance and adds the decoded
        // url_params, here enter_from=task, to the page's query.
        niu.openNiuSchema(app, "sslocal://niu2021/proxy?settings_key=wallet&url_params=enter_from%3Dtask");
        Uri wallet = startedPage();
        assertEquals("/niu2021/wallet.html", wallet.getPath());
        assertEquals("task", wallet.getQueryParameter("enter_from"));
        niu.openNiuSchema(app, page(MAIN));
        assertEquals("/niu2021/activity/main.html", startedPage().getPath());
        // An enter_from in the page URL itself is saved under niu_sdk_enter_from; the launch is
        // then drained.
        niu.openNiuSchema(app, page(MAIN + "?enter_from=push"));
        assertEquals("push", StorageUtil.getStorage("niu_sdk_enter_from"));
        startedPage();

        // the conflict dialog stays queued: no dialog shows while the task tab is hidden
        NiuLocalStorage.setTaskTabVisible(false);
        // Clears any earlier conflict dialog, so the hasDialog check below can only see one queued
        // during this sequence.
        DialogActivityManager.removeDialog(AccountConflictDialog.class);
        niu.openNiuSchema(app, "sslocal://niu2021/lynx_page?channel=rain");
        niu.openNiuSchema(app, "sslocal://niu2021/niu_union?target_page=aweme%3A%2F%2Fmall&act_hash=hash-other");
        niu.openNiuSchema(app, "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dpush");
        niu.openNiuSchema(app, "aweme://feed");
        // The Lynx page goes to the host's bullet entry and every other schema goes to the host
        // directly, in call order.
        assertEquals("[bullet:sslocal://niu2021/lynx_page?channel=rain, host:aweme://mall, host:aweme://task_tab, host:aweme://feed]",
                ExampleHost.HOST.opened.toString());
        // The conflict dialog is checked after onReady, then removed so it does not stay queued
        // for later tests.
        DeviceDialogManager.getInstance().onReady();
        assertTrue(DialogActivityManager.hasDialog(AccountConflictDialog.class));
        DialogActivityManager.removeDialog(AccountConflictDialog.class);
    }

    /** With the main entrance in the settings, the main proxy inside the window opens the task tab the host's settings name. */
    @Test
    public void mainProxyOpensTheHostsTaskTabOnceTheSettingsNameTheMainPage() throws Exception {
        serve(true, entrances("main", MAIN));
        niu.openNiuSchema(app, "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dpush");
        assertNull(startedPage());
        assertEquals("[host:" + ExampleHost.TASK_TAB + "]", ExampleHost.HOST.opened.toString());
    }

    @Test
    public void queuedBeforeInitBlockingAndTheExpiredWindow() throws Exception {
        // Sets niu_block_time to 3000 ms; this is the span the block flag below stays set.
        serve(true, new JSONObject().put("perf_switch", new JSONObject().put("niu_block_time", 3000)));
        // A schema opened on a fresh NiuSDKImpl before the common-params event is held. The host's
        // list stays empty until the event is posted and the looper idles.
        new NiuSDKImpl().openSchema(app, "aweme://later");
        assertTrue(ExampleHost.HOST.opened.isEmpty());
        NiuEventBus.post(new CommonParamsFirstSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[host:aweme://later]", ExampleHost.HOST.opened.toString());

        // This instance is created here and never registered, so the flag it reads is held outside
        // any one instance.
        LuckyCatNiuConfigImpl container = new LuckyCatNiuConfigImpl();
        // The flag rides on the schema after the encoded page. After 3000 ms, the block time
        // served above, it reads false again.
        niu.openNiuSchema(app, page(MAIN) + "&niu_block_request=1");
        assertTrue(container.getNiuBlockRequest());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(container.getNiuBlockRequest());
        startedPage();

        // The window is now a minute past. With both entrances present, the wallet proxy lands on
        // the main page with enter_from=expired.
        serve(false, entrances("main", MAIN, "wallet", WALLET));
        niu.openNiuSchema(app, "sslocal://niu2021/proxy?settings_key=wallet");
        Uri expired = startedPage();
        assertEquals("/niu2021/activity/main.html", expired.getPath());
        assertEquals("expired", expired.getQueryParameter("enter_from"));
    }

    /** Lynx pages open at once when the plugin is ready, else once it loads under the loading dialog. */
    @Test
    public void lynxPagesWaitForTheBulletPlugin() throws Exception {
        serve(true, new JSONObject());
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        // Only Lynx paths under the niu2021 host count. A webview path, or a lynx page under
        // another host, does not.
        assertTrue(api.isNiuBulletSchema("sslocal://niu2021/lynx_popup?id=1"));
        assertFalse(api.isNiuBulletSchema("sslocal://niu2021/webview?url=x"));
        assertFalse(api.isNiuBulletSchema("sslocal://polaris/lynx_page"));

        // A one-element array lets the depend lambda see changes the test makes later.
        final boolean[] ready = {true};
        // Records each load request's status callback in order: index 0 belongs to id=2, 1 to id=3
        // and 2 to id=4.
        final List<IBulletPluginLoadStatus> loads = new ArrayList<>();
        NiuBulletEnv.INSTANCE.setDepend(() -> new IBulletPluginDepend() {
            @Override
            public boolean isBulletPluginReady(Context context) {
                return ready[0];
            }

            @Override
            public void loadBulletPlugin(Context context, IBulletPluginLoadStatus status) {
                loads.add(status);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin is ready, so the page opens at once and no load is requested.
        niu.openNiuSchema(activity, "sslocal://niu2021/lynx_popup?id=1");
        ready[0] = false;
        // The plugin is not ready, so the loading dialog shows and the host gets nothing until the
        // load reports success.
        niu.openNiuSchema(activity, "sslocal://niu2021/lynx_page?id=2");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("[bullet:sslocal://niu2021/lynx_popup?id=1]", ExampleHost.HOST.opened.toString());
        loads.get(0).onLoadSuccess();
        assertFalse(loading.isShowing());

        // closed by the user before the plugin came, or the plugin failed: nothing opens
        niu.openNiuSchema(activity, "sslocal://niu2021/lynx_page?id=3");
        // The loading dialog is cancelled before the load succeeds, so that later success opens
        // nothing.
        ShadowDialog.getLatestDialog().cancel();
        loads.get(1).onLoadSuccess();
        niu.openNiuSchema(activity, "sslocal://niu2021/lynx_page?id=4");
        loading = ShadowDialog.getLatestDialog();
        // A failed load closes the dialog and opens nothing, which leaves only ids 1 and 2 in the
        // host's list.
        loads.get(2).onLoadFailed();
        assertFalse(loading.isShowing());
        assertEquals("[bullet:sslocal://niu2021/lynx_popup?id=1, bullet:sslocal://niu2021/lynx_page?id=2]",
                ExampleHost.HOST.opened.toString());
    }

    /** The host's main activity, with the view its cached task page goes into. */
    public static class MainActivity extends FragmentActivity implements IMainActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The generated id gives the container a view id, which fragment transactions need.
            // The tag matches the one the task-page test uses to look up the cached fragment.
            FrameLayout cached = new FrameLayout(this);
            cached.setId(View.generateViewId());
            cached.setTag("niu_cached_content");
            setContentView(cached);
        }
    }

    /** Sends one page message and returns the code of the reply. */
    private static int call(LuckyCatPage page, String func, JSONObject params) throws Exception {
        // The function name doubles as the callback id.
        page.onPageMessage(new JSONObject().put("__msg_type", "call").put("__callback_id", func)
                .put("func", func).put("params", params).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is a JavaScript call. The JSON between its first '(' and last ')' is parsed,
        // and its __params.code is returned.
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("__params").getInt("code");
    }

    /** The task page made ahead in the main activity, shown by its schema, hidden by back. */
    @Test
    public void taskPageIsMadeAheadAndShownFromTheMainActivity() throws Exception {
        serve(true, entrances().put("perf_switch", new JSONObject().put("enable_preload_webview", true))
                .put("secondary_perf_switch", new JSONObject().put("enable_secondary_preload_webview", true))
                .put("secondary_keep_alive", new JSONObject().put("enable_keep_alive", true)));
        // An empty act hash turns pre-creation off, and the local hash turns it back on.
        NetworkManager.getInstance().setNiuActHash("");
        assertFalse(niu.enablePreCreateTaskTab());
        NetworkManager.getInstance().setNiuActHash("hash-local");
        assertTrue(niu.enablePreCreateTaskTab());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LifeCycleManager.getInstance().onActivityResumed(main);
        LuckyCatNiuConfigImpl container = new LuckyCatNiuConfigImpl();
        LuckyCatSDK.setLuckyCatNiuConfig(container);
        LuckyCatPage page = new LuckyCatPage(main);
        // Preloading the wallet page adds a hidden stub fragment whose real fragment is a
        // CachedMoneyFragment.
        assertEquals(1, call(page, "niuPreload", new JSONObject().put("schema", page(WALLET))));
        CachedMoneyStubFragment cached = (CachedMoneyStubFragment) main.getSupportFragmentManager().findFragmentByTag("niu_cached_content");
        assertTrue(cached.isHidden());
        assertTrue(cached.getRealFragment() instanceof CachedMoneyFragment);

        // Opening the preloaded page shows the cached fragment and starts no activity.
        niu.openNiuSchema(app, page(WALLET));
        assertFalse(cached.isHidden());
        assertNull(shadowOf(app).getNextStartedActivity());
        // an open drawer takes the first back press
        call(page, "niuNotifyDrawerStatus", new JSONObject().put("isOpen", true));
        // The first back press closes the drawer and leaves the page shown. The second hides the
        // page, and a third returns false because nothing is left to handle.
        assertTrue(niu.onBackPressPreloadFragment());
        assertFalse(cached.isHidden());
        assertTrue(niu.onBackPressPreloadFragment());
        assertTrue(cached.isHidden());
        assertFalse(niu.onBackPressPreloadFragment());

        niu.openNiuSchema(app, page(WALLET));
        // niuHide from the page hides the cached fragment, just as back does.
        assertEquals(1, call(page, "niuHide", new JSONObject()));
        assertTrue(cached.isHidden());
    }

    /** Calls the Lynx method by name, as a page in the activity does, and waits for its reply. */
    private static Map<String, Object> lynxCall(Activity activity, String name, JSONObject params) throws Exception {
        AtomicReference<Map<String, Object>> reply = new AtomicReference<>();
        // Copies the reply into a HashMap the test owns. The lambda returns Unit because the
        // callback is a Kotlin function type.
        XBridge.handleCall(name, params, XBridgePlatformType.LYNX, Collections.singletonList(activity), data -> {
            reply.set(new HashMap<>(data));
            return Unit.INSTANCE;
        });
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper on
        // each pass. Returns null if no reply arrives in that time.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply.get();
    }

    /** A Lynx page's fetch, among the methods the SDK hands the container, reaches the server. */
    @Test
    public void lynxFetchReachesTheServerWithItsParamsAndHeaders() throws Exception {
        serve(true, new JSONObject());
        // Registers every bridge method class the SDK hands the container. asSubclass throws if a
        // class is not an XBridgeMethod.
        for (Class<?> method : NiuBulletEnv.INSTANCE.getSdkDepend().getNiuBridgeMethodClasses()) {
            XBridge.registerMethod(method.asSubclass(XBridgeMethod.class));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> reply = lynxCall(activity, "fetch", new JSONObject()
                .put("url", "https://api.example/luckycat/aweme/v1/task/page").put("method", "get")
                .put("params", new JSONObject().put("task_id", 7)).put("header", new JSONObject().put("x-page", "rain")));
        assertEquals(1, reply.get("code"));
        assertEquals(0, ((JSONObject) reply.get("response")).getInt("err_no"));
        // The server recorded the request: the numeric task_id arrives as the query string "7",
        // and the custom header passes through.
        NiuActivityServer.Recorded request = settingsServer.server.lastRequest("/luckycat/aweme/v1/task/page");
        assertEquals("7", request.query.get("task_id"));
        assertEquals("rain", request.header("x-page"));

        // A fetch without a url replies with code 0.
        assertEquals(0, lynxCall(activity, "fetch", new JSONObject().put("method", "get")).get("code"));
        // a reply that is no JSON object reaches the page as an error
        assertEquals(-408, lynxCall(activity, "fetch", new JSONObject()
                .put("url", "https://api.example/share/img/1.png").put("method", "get")).get("code"));
    }
}
