package com.bytedance.ug.sdk.niu.impl.rain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import android.text.TextUtils;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceTokenHelper;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuCookieInterceptor;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.dataunion.api.DataUnionSettings;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionHelper;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.ExampleHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The server replacement with a settings file, and the SDK's settings fetched from it.
 */
public final class RainServer {
    public final NiuActivityServer server;

    private RainServer(NiuActivityServer server) {
        this.server = server;
    }

    public static void setUpSdk(Application app) {
        ExampleHost.configure(app);
        ExampleHost.HOST.teenMode = false;
        for (Interceptor i : RetrofitUtils.globalInterceptors()) {
            if (i instanceof NiuCookieInterceptor) {
                return;
            }
        }
        NiuApiFactory.registerInterceptors();
    }

    /** A device token and act hash from this server, which the SDK's requests then carry, as a fresh device gets them. */
    public void applyToken(Application app) throws Exception {
        final int applied = count("/niu/passport/apply_token/");
        forgetDevice();
        DeviceManager.getInstance().init(app);
        waitFor(() -> count("/niu/passport/apply_token/") > applied
                && !TextUtils.isEmpty(DeviceManager.getInstance().getDeviceToken())
                && !TextUtils.isEmpty(NetworkManager.getInstance().getNiuActHash()));
        settle();
    }

    public static RainServer serve(String settingsJson) throws Exception {
        return serve(settingsJson, "{}");
    }

    /** Serves settingsJson (without version) beside the data file's other sections, and fetches it into the SDK's settings. */
    public static RainServer serve(String settingsJson, String sectionsJson) throws Exception {
        // one above what the SDK holds, so this file's settings are taken
        final int v = Math.max(NiuServerStorage.getVersion(), NetworkManager.getInstance().getServerSettingVersion()) + 1;
        File file = File.createTempFile("niu-rain", ".json");
        file.deleteOnExit();
        String settings = "{\"version\": " + v + ", \"passport\": {\"enable_apply_token\": true, \"enable_refresh_act_id\": true}"
                + (settingsJson.length() > 2 ? ", " + settingsJson.substring(1) : "}");
        String data = "{\"settings\": " + settings + (sectionsJson.length() > 2 ? ", " + sectionsJson.substring(1) : "}");
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        RainServer s = new RainServer(NiuActivityServer.start(file).pointClient());
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_OTHER_REQ);
        waitFor(() -> NiuServerStorage.getVersion() == v);
        s.settle();
        return s;
    }

    public int count(String path) {
        int n = 0;
        for (String p : server.requests()) {
            if (p.startsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /** Lets the main thread take what arrived and waits until no request is on its way. */
    public void settle() throws Exception {
        int seen;
        do {
            seen = server.requests().size();
            for (int i = 0; i < 4; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (seen != server.requests().size());
    }

    /** Stops the server and forgets the device, for the tests after. */
    public void stop() {
        server.stop();
        forgetDevice();
    }

    /** The device token, act hash and union token lookup as a fresh process has them. */
    public static void forgetDevice() {
        DataUnionSettings.getInstance(RuntimeEnvironment.getApplication()).setUnionValue(null);
        ReflectionHelpers.setField(DataUnionHelper.getInstance(), "isCallbackDone", false);
        for (String flag : new String[] {"isInit", "isInitToken", "isInitHash", "isFirstCommonParams"}) {
            ReflectionHelpers.setField(DeviceManager.getInstance(), flag, false);
        }
        for (String flag : new String[] {"tokenResultReceived", "clipboardFinished", "commonFinishCalled", "finished", "initialized"}) {
            ReflectionHelpers.setField(DeviceTokenHelper.getInstance(), flag, false);
        }
        ReflectionHelpers.setField(DeviceTokenHelper.getInstance(), "deviceToken", null);
        NetworkManager.getInstance().setNiuActHash("");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
