package com.ss.android.ugc.aweme.niu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.android.livesdkapi.service.ILiveService;
import com.bytedance.ies.ugc.appcontext.AppContextManager;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceTokenHelper;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.dataunion.api.DataUnionSettings;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionHelper;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.ugc.aweme.bullet.INiuBulletService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.lego.Lego;
import com.ss.android.ugc.aweme.ug.polaris.IPolarisAdapterApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host app's side, as short as it goes: its services, bound once per process.
 */
public final class ExampleHost implements INiuHostDepend, IPolarisAdapterApi, ILiveService {
    public static final ExampleHost HOST = new ExampleHost();

    public volatile boolean teenMode;
    public volatile boolean agreePrivacy = true;
    public volatile boolean guideShown = true;
    public volatile boolean inBlackActivity;
    public final List<String> opened = new ArrayList<>();
    public int livePauses;
    private final INiuBulletService bullet = new INiuBulletService() {
        @Override
        public boolean isNiuBulletSchema(String schema) {
            return schema != null && schema.contains("lynx_");
        }

        @Override
        public void openSchema(Context context, String schema) {
            synchronized (HOST) {
                opened.add("bullet:" + schema);
            }
        }
    };

    private ExampleHost() {
    }

    public static synchronized void install(Application app) {
        Lego.init(app);
        if (ServiceManager.get().getService(INiuHostDepend.class) == null) {
            AppContextManager.INSTANCE.init(app, 2329, "example");
            TeaAgent.init(app);
            ServiceManager.get().bind(INiuHostDepend.class, HOST);
            ServiceManager.get().bind(IPolarisAdapterApi.class, HOST);
            ServiceManager.get().bind(INiuBulletService.class, HOST.bullet);
            ServiceManager.get().bind(ILiveService.class, HOST);
            ServiceManager.get().bind(INiuService.class, new NiuServiceImpl());
        }
    }

    /** The host's services and the SDK's config with the host's account and app adapters, the SDK not started. */
    public static void configure(Application app) {
        install(app);
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder()
                .setAccount(new NiuAccountConfig()).setApp(new NiuAppConfig()).build());
        NiuSDKApiManager.getInstance().setApplication(app);
    }

    public static final String TASK_TAB = "aweme://task_tab";
    private static NiuActivityServer server;
    /** The periods the host's status listener got while the start ran, in order. */
    public static final List<NiuPeriod> PERIODS = new CopyOnWriteArrayList<>();
    /** How often CommonParamsFirstSuccessEvent came while the start ran. */
    public static int firstSuccessEvents;

    /**
     * The host's start, once per process: the server, the services, the host settings and the Niu
     * init task through Lego; then waits (up to 10 s) until the SDK is inited and its period has
     * moved on from NIU_NOT_PROGRESS.
     */
    public static synchronized NiuActivityServer start(Application app) throws Exception {
        if (server == null) {
            freshProcess(app);
            server = startServer(app);
            install(app);
            INiuService niu = ServiceManager.get().getService(INiuService.class);
            INiuSDKStatusObserver periods = new INiuSDKStatusObserver() {
                @Override
                public void updateNiuPeriod(NiuPeriod period, StatusResourceModel model, int rainId) {
                    PERIODS.add(period);
                }

                @Override
                public void updateRainCountDown(String countDown, long countDownMs, long totalMs, JSONObject extra) {
                }
            };
            niu.registerNiuPeriodListener(periods);
            // not what an earlier test left in the host's dispatcher
            PERIODS.clear();
            final AtomicInteger events = new AtomicInteger();
            EventListener<CommonParamsFirstSuccessEvent> counter = new EventListener<CommonParamsFirstSuccessEvent>() {
                @Override
                public void onCall(CommonParamsFirstSuccessEvent event) {
                    events.incrementAndGet();
                }
            };
            NiuEventBus.register(counter);
            niu.updateSettings(settings());
            Lego.taskTransaction().addTask(niu.getNiuInitTask()).commit();
            for (int i = 0; i < 500 && !periodOpened(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // what the settings fetch after the first act hash brings in
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            NiuEventBus.unregister(counter);
            niu.unregisterNiuPeriodObserver(periods);
            firstSuccessEvents = events.get();
        }
        for (int i = 0; i < 250 && !NiuSDK.isNiuSDKInited(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server;
    }

    /** The host's settings for the Niu service: the SDK's switch and where the host's task tab is. */
    public static JSONObject settings() throws Exception {
        return new JSONObject().put("sdk_key_NiuSDK", new JSONObject()
                .put("niu_sdk_enable", true).put("niu_sdk_is_new_year_mode", false))
                .put("spring_setting", new JSONObject().put("tab_url", TASK_TAB));
    }

    /** Whether the status listener got NIU_NOT_PROGRESS and then another period. */
    public static boolean periodOpened() {
        int closed = PERIODS.indexOf(NiuPeriod.NIU_NOT_PROGRESS);
        for (int i = closed + 1; closed >= 0 && i < PERIODS.size(); i++) {
            if (PERIODS.get(i) != null && PERIODS.get(i) != NiuPeriod.NIU_NOT_PROGRESS) {
                return true;
            }
        }
        return false;
    }

    /** Tests before may have set the feed task, device token and act hash up by hand; a process starts without them. */
    private static void freshProcess(Application app) {
        NiuStatusManager.feedTaskRun = false;
        DataUnionSettings.getInstance(app).setUnionValue(null);
        NetworkManager.getInstance().setNiuActHash("");
        DeviceManager.getInstance().setDeviceErrorCode(0);
        for (String flag : new String[] {"isInit", "isInitToken", "isInitHash", "isFirstCommonParams"}) {
            ReflectionHelpers.setField(DeviceManager.getInstance(), flag, false);
        }
        for (String flag : new String[] {"tokenResultReceived", "clipboardFinished", "commonFinishCalled", "finished", "initialized"}) {
            ReflectionHelpers.setField(DeviceTokenHelper.getInstance(), flag, false);
        }
        ReflectionHelpers.setField(DeviceTokenHelper.getInstance(), "deviceToken", null);
        ReflectionHelpers.setField(DataUnionHelper.getInstance(), "isCallbackDone", false);
    }

    /**
     * The activity server on loopback, its settings in the card-collecting period: it began an hour
     * ago, gold starts in a day; the device applies for a token and refreshes its act hash. Its share panel
     * niu_long_image_panel shares images on the long-image channel.
     */
    private static NiuActivityServer startServer(Context context) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject().put("settings", new JSONObject().put("version", 1)
                .put("passport", new JSONObject().put("enable_apply_token", true).put("enable_refresh_act_id", true))
                .put("time_table", new JSONObject()
                        .put("preheat_start_time_ms", now - 3_600_000L)
                        .put("gold_start_time_ms", now + 86_400_000L)
                        .put("gold_end_time_ms", now + 2 * 86_400_000L)))
                .put("share_strategy", new JSONObject().put("panel_list", new JSONArray().put(new JSONObject()
                        .put("panel_id", "niu_long_image_panel").put("channel_list", new JSONArray().put("long_image"))
                        .put("share_type", "image"))));
        File file = new File(context.getCacheDir(), "niu-server.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        }
        return NiuActivityServer.start(file).pointClient();
    }

    @Override
    public void initNiuBulletDepend() {
    }

    @Override
    public boolean isTeenMode() {
        return teenMode;
    }

    @Override
    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    @Override
    public boolean isPrivacyLaunch() {
        return false;
    }

    @Override
    public boolean shouldShowTeenagerDialog() {
        return false;
    }

    @Override
    public boolean hasShownTeenagerDialog() {
        return true;
    }

    @Override
    public boolean isInBlackActivity() {
        return inBlackActivity;
    }

    @Override
    public String getCarrier() {
        return "example-carrier";
    }

    @Override
    public String getUniqueId() {
        return "example-unique";
    }

    @Override
    public synchronized void openSchema(Context context, String schema) {
        opened.add("host:" + schema);
    }

    @Override
    public boolean hasShowPolarisGuideDialog() {
        return guideShown;
    }

    @Override
    public void niuPreCreateMoneyGrowthFragment() {
    }

    @Override
    public void pauseLivePlayController() {
        livePauses++;
    }
}
