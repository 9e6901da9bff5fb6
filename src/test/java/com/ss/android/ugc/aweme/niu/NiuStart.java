package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertTrue;

import com.example.niuserver.NiuActivityServer;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example host: starts the activity server on loopback with a card-collecting period that began
 * an hour ago, binds its services, hands its settings to the Niu service, runs the init task
 * through Lego and prints what comes back: the periods its status listener got, the first-success
 * event and the requests the server saw. Run it with {@code mvn -B -q test -Dtest=NiuStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuStart {

    @Test
    public void start() throws Exception {
        NiuActivityServer server = ExampleHost.start(RuntimeEnvironment.getApplication());
        INiuService niu = ServiceManager.get().getService(INiuService.class);
        System.out.println("onInitFinish: " + NiuStatusManager.isInit());
        System.out.println("periods: " + ExampleHost.PERIODS);
        System.out.println("current period: " + niu.getCurrentNiuPeriod());
        System.out.println("CommonParamsFirstSuccessEvent: " + ExampleHost.firstSuccessEvents);
        System.out.println("server saw: " + server.requests());
        assertTrue(NiuStatusManager.getDoInit());
    }
}
