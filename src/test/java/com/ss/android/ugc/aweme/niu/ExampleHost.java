package com.ss.android.ugc.aweme.niu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.android.livesdkapi.service.ILiveService;
import com.bytedance.ies.ugc.appcontext.AppContextManager;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.ugc.aweme.bullet.INiuBulletService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.lego.Lego;
import com.ss.android.ugc.aweme.ug.polaris.IPolarisAdapterApi;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    private static NiuActivityServer server;

    /**
     * The host's start, once per process: the server, the services, the host settings and the Niu
     * init task through Lego; then waits (up to 5 s) for the SDK to be inited.
     */
    public static synchronized NiuActivityServer start(Application app) throws Exception {
        if (server == null) {
            server = startServer(app);
            install(app);
            INiuService niu = ServiceManager.get().getService(INiuService.class);
            niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject()
                    .put("niu_sdk_enable", true).put("niu_sdk_is_new_year_mode", false)));
            Lego.taskTransaction().addTask(niu.getNiuInitTask()).commit();
        }
        for (int i = 0; i < 250 && !NiuSDK.isNiuSDKInited(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server;
    }

    /**
     * The activity server on loopback, its settings in the card-collecting period: it began an hour
     * ago, gold starts in a day; the device applies for a token and refreshes its act hash.
     */
    private static NiuActivityServer startServer(Context context) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject().put("settings", new JSONObject().put("version", 1)
                .put("passport", new JSONObject().put("enable_apply_token", true).put("enable_refresh_act_id", true))
                .put("time_table", new JSONObject()
                        .put("preheat_start_time_ms", now - 3_600_000L)
                        .put("gold_start_time_ms", now + 86_400_000L)
                        .put("gold_end_time_ms", now + 2 * 86_400_000L)));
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
