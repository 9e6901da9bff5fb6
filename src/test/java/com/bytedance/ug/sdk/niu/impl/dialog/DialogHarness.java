package com.bytedance.ug.sdk.niu.impl.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;
import com.ss.android.ugc.aweme.niu.NiuDialogConfig;
import com.ss.android.ugc.aweme.niu.NiuEventConfig;
import com.ss.android.ugc.aweme.niu.NiuStatusManager;
import com.ss.android.ugc.aweme.niu.SpringSetting;

import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.example.niuserver.NiuActivityServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dialog queue wired as the SDK's start wires it, with the example host's dialog gate open
 * and a host activity in front.
 */
public final class DialogHarness {
    private static final List<Application> TRACKED = new ArrayList<>();
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private static int runs;

    private DialogHarness() {
    }

    /** Configures the SDK and opens a host activity; returns it. */
    public static Activity startHost() {
        configure();
        return open(Activity.class, null);
    }

    /** The SDK's config as its start sets it, the host's dialog gate open. */
    public static void configure() {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.install(app);
        NiuSDKApiManager.getInstance().setApplication(app);
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder()
                .setAccount(new NiuAccountConfig()).setApp(new NiuAppConfig())
                .setEvent(new NiuEventConfig()).setDialog(new NiuDialogConfig()).build());
        LifeCycleManager.getInstance().init(app);
        if (!TRACKED.contains(app)) {
            // the manager follows the first application only; each test has a new one
            TRACKED.add(app);
            app.registerActivityLifecycleCallbacks(LifeCycleManager.getInstance());
        }
        NiuStatusManager.feedTaskRun = true;
        NiuLocalStorage.setTaskTabVisible(true);
        synchronized (ExampleHost.HOST) {
            ExampleHost.HOST.opened.clear();
        }
        // each test's clock starts again while the SDK's singletons keep their last times: move on
        // past them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
        idle(3000);
        DialogActivityManager.preparing = false;
    }

    /**
     * The server replacement with the settings' pop-up window open, the given pop-up windows and any
     * more settings, and the settings fetched from it.
     */
    public static NiuActivityServer startServer(JSONArray popupWindows, JSONObject moreSettings) throws Exception {
        // one above what the SDK holds, so these settings are taken
        int version = Math.max(NiuServerStorage.getVersion(), NetworkManager.getInstance().getServerSettingVersion()) + 1;
        JSONObject settings = moreSettings != null ? moreSettings : new JSONObject();
        settings.put("version", version).put("passport", new JSONObject().put("enable_apply_token", true))
                .put("task", new JSONObject().put("popup", new JSONObject()
                        .put("start_time_ms", 0L).put("end_time_ms", 4_102_444_800_000L)));
        JSONObject data = new JSONObject().put("settings", settings).put("popup_windows", popupWindows);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "niu-popups.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        }
        NiuActivityServer server = NiuActivityServer.start(file).pointClient();
        NiuApiFactory.registerInterceptors();
        NiuSettingsManager.init(app);
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        for (int i = 0; i < 300 && NiuServerStorage.getVersion() != version; i++) {
            idle(10);
            Thread.sleep(10);
        }
        // a token this server knows
        String before = DeviceManager.getInstance().getDeviceToken();
        DeviceManager.getInstance().init(app);
        DeviceManager.getInstance().refreshToken();
        for (int i = 0; i < 300 && (TextUtils.isEmpty(DeviceManager.getInstance().getDeviceToken())
                || DeviceManager.getInstance().getDeviceToken().equals(before)); i++) {
            idle(10);
            Thread.sleep(10);
        }
        return server;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Runs the main looper for the given time. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next activity the host activity started within a few seconds, or null. */
    public static Intent nextStarted(Activity host) {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(host).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Closes what the test opened and drops what it left queued. */
    public static void finish(Class<?>... queued) {
        for (Class<?> cls : queued) {
            DialogActivityManager.removeDialog(cls.asSubclass(BaseDialogActivity.class));
        }
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
        idle(3000);
        DialogActivityManager.preparing = false;
        SpringSetting.update(null);
        synchronized (ExampleHost.HOST) {
            ExampleHost.HOST.opened.clear();
        }
    }
}
