/*
 * Tests NiuServiceImpl's relay of period updates to host listeners and its holding of host
 * settings before init, both backed by static state in NiuStatusDispatcher, NiuStatusManager and
 * NiuServiceImpl.Companion. Because that state outlives a single test, each test first sets the
 * part it reads, and the alphabetical method order puts commonParamsAreEmptyWhileTheSdkIsOff ahead
 * of the other two.
 */
package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.ss.android.ugc.aweme.lego.Lego;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// the switched-off start runs first, before another test has handed the SDK settings
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class NiuServiceTest {
    /**
     * A fresh impl per test, but the periods and settings it reads live in static holders shared
     * across tests.
     */
    private final NiuServiceImpl niu = new NiuServiceImpl();
    /**
     * Log of listener calls as "period/rainId" or "countdown N", compared as a whole string.
     */
    private final List<String> seen = new ArrayList<>();
    private final INiuSDKStatusObserver listener = new INiuSDKStatusObserver() {
        @Override
        public void updateNiuPeriod(NiuPeriod period, StatusResourceModel model, int rainId) {
            seen.add(period + "/" + rainId);
        }

        @Override
        public void updateRainCountDown(String countDown, long countDownMs, long totalMs, JSONObject extra) {
            seen.add("countdown " + countDown);
        }
    };

    /** The host's period listener gets the cached state at once, then each change. */
    @Test
    public void periodListenersGetTheLastPeriodAndEachChange() {
        // Caches NIU_NOT_PROGRESS before any listener exists; that period does not count as
        // showing.
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(NiuPeriod.NIU_NOT_PROGRESS, new StatusResourceModel(), 0);
        assertFalse(niu.isNiuPeriodShowing());
        // Registering replays the cached state at once, giving the first entry NIU_NOT_PROGRESS/0.
        niu.registerNiuPeriodListener(listener);
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(NiuPeriod.RAIN_IN_PROGRESS, new StatusResourceModel(), 7);
        // A null period adds no entry and leaves RAIN_IN_PROGRESS/7 as the cached state.
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(null, null, 8);
        NiuStatusDispatcher.INSTANCE.updateRainCountDown("3", 3000, 60000, null);
        assertTrue(niu.isNiuPeriodShowing());
        assertEquals(NiuPeriod.RAIN_IN_PROGRESS, niu.getCurrentNiuPeriod());
        // Resending delivers only the cached period, RAIN_IN_PROGRESS/7, not the countdown; after
        // unregistering, the second resend delivers nothing.
        niu.resendCurrentState();
        niu.unregisterNiuPeriodObserver(listener);
        niu.resendCurrentState();
        assertEquals("[NIU_NOT_PROGRESS/0, RAIN_IN_PROGRESS/7, countdown 3, RAIN_IN_PROGRESS/7]", seen.toString());
    }

    /** Before init only the latest host settings are kept, for the init task to hand on. */
    @Test
    public void settingsBeforeInitAreHeldLatestFirst() throws Exception {
        // While init is off, each update replaces the held settings, so v=2 overwrites v=1.
        NiuStatusManager.setDoInit(false);
        NiuServiceImpl.Companion.setSetting(null);
        niu.updateSettings(new JSONObject().put("v", 1));
        niu.updateSettings(new JSONObject().put("v", 2));
        assertEquals(2, NiuServiceImpl.Companion.getSetting().getInt("v"));
        // Once init is set, updates are no longer held, so the held value stays at v=2.
        NiuStatusManager.setDoInit(true);
        niu.updateSettings(new JSONObject().put("v", 3));
        assertEquals(2, NiuServiceImpl.Companion.getSetting().getInt("v"));
    }

    /** The host's start with its settings switching the SDK off; the SDK stays off and answers empty common params. */
    @Test
    public void commonParamsAreEmptyWhileTheSdkIsOff() throws Exception {
        ExampleHost.install(RuntimeEnvironment.getApplication());
        // Init is off so the switch-off settings are held for the init task to read.
        NiuStatusManager.setDoInit(false);
        niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject().put("niu_sdk_enable", false)));
        // The init task is committed through Lego and the main looper idled so its main-thread
        // work runs; with the switch off, the SDK stays uninitialised and common params are empty.
        Lego.taskTransaction().addTask(niu.getNiuInitTask()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NiuSDK.isNiuSDKInited());
        assertTrue(niu.getNiuCommonParams().isEmpty());
    }
}
