/*
 * Runs OnFeedShowTask against NiuStatusManager's init flag and the example host's gates, privacy
 * agreement, guide shown and teen mode, and checks that feedTaskRun turns true only on the last
 * run, when init is set and every host gate is open.
 */
package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host side: the feed task lets the SDK show its UI only after init and the host's gates.
 */
@RunWith(RobolectricTestRunner.class)
public class OnFeedShowTaskTest {

    @Test
    public void feedTaskRunsOnlyPastEveryHostGate() {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.install(app);
        ExampleHost host = ExampleHost.HOST;
        OnFeedShowTask task = new OnFeedShowTask();
        NiuStatusManager.feedTaskRun = false;
        NiuStatusManager.setInit(false);
        // Each run up to the last leaves exactly one condition closed, first init, then privacy,
        // then the guide, then teen mode.
        task.run(app);
        assertFalse(NiuStatusManager.feedTaskRun);

        NiuStatusManager.setInit(true);
        host.agreePrivacy = false;
        task.run(app);
        host.agreePrivacy = true;
        host.guideShown = false;
        task.run(app);
        host.guideShown = true;
        host.teenMode = true;
        task.run(app);
        assertFalse(NiuStatusManager.feedTaskRun);

        host.teenMode = false;
        task.run(app);
        assertTrue(NiuStatusManager.feedTaskRun);
    }
}
