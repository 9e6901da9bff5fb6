package com.bytedance.ug.sdk.niu.base.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A rule: the SDK config and interceptors set up as the SDK's start does, against the server
 * replacement, which it stops afterwards.
 */
public final class NiuServerFixture extends ExternalResource {
    public NiuActivityServer server;

    @Override
    protected void before() throws Exception {
        server = start();
    }

    @Override
    protected void after() {
        stop(server);
    }

    private static NiuActivityServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.install(app);
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder()
                .setAccount(new NiuAccountConfig()).setApp(new NiuAppConfig()).build());
        NiuApiFactory.registerInterceptors();
        // no settings version carried over from an earlier server's replies
        NiuResponse<Object> noVersion = new NiuResponse<>();
        noVersion.common = new NiuCommonData();
        NetworkManager.getInstance().applySettings(noVersion);
        File data = new File(NiuServerFixture.class.getResource("/niuserver/data.json").toURI());
        return NiuActivityServer.start(data).pointClient();
    }

    /** Stops the server and clears what the replies left in the SDK's stores. */
    private static void stop(NiuActivityServer server) {
        server.stop();
        NiuLocalStorage.setNiuRateLimit(0);
        NiuLocalStorage.setNiuColdTime(0L);
        NiuLocalStorage.setDeviceErrorCode(0);
        NiuLocalStorage.setDeviceErrorBean("");
    }

    /** Fetches the data file's settings through the SDK's settings request and waits until they are stored. */
    public void fetchSettings() throws InterruptedException {
        NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_FIRST_REQ);
        for (int i = 0; i < 300 && NiuServerStorage.getVersion() != 3; i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the reference is set (callbacks arrive there). */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    /** Enqueues the call with a BaseCallback; the code it reports (0 for success), the failure into failure. */
    public static <T> int errorOf(Call<NiuResponse<T>> call, final AtomicReference<Throwable> failure) throws Exception {
        final AtomicReference<Integer> code = new AtomicReference<>();
        call.enqueue(new BaseCallback<T>() {
            @Override
            public void onSuccess(T data) {
                code.set(0);
            }

            @Override
            public void onError(Throwable t, int errCode, String msg) {
                failure.set(t);
                code.set(errCode);
            }
        });
        return await(code);
    }
}
