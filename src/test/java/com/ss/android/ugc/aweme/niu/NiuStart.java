package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The example host: starts the activity server on loopback with a card-collecting period that began
 * an hour ago, binds its services, hands its settings to the Niu service, runs the init task
 * through Lego and prints what comes back. Run it with {@code mvn -B -q test -Dtest=NiuStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.install(app);
        INiuService niu = ServiceManager.get().getService(INiuService.class);
        niu.registerNiuPeriodListener(new INiuSDKStatusObserver() {
            @Override
            public void updateNiuPeriod(NiuPeriod period, StatusResourceModel model, int rainId) {
                System.out.println("period: " + period + " rainId=" + rainId);
            }

            @Override
            public void updateRainCountDown(String countDown, long countDownMs, long totalMs, JSONObject extra) {
            }
        });
        final AtomicInteger firstSuccess = new AtomicInteger();
        NiuEventBus.register(new EventListener<CommonParamsFirstSuccessEvent>() {
            @Override
            public void onCall(CommonParamsFirstSuccessEvent event) {
                firstSuccess.incrementAndGet();
            }
        });
        NiuActivityServer server = ExampleHost.start(app);
        for (int i = 0; i < 250 && !niu.isNiuPeriodShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("onInitFinish: " + NiuStatusManager.isInit());
        System.out.println("current period: " + niu.getCurrentNiuPeriod());
        System.out.println("CommonParamsFirstSuccessEvent: " + firstSuccess.get());
        System.out.println("server saw: " + server.requests());
        assertTrue(NiuStatusManager.getDoInit());
    }
}
