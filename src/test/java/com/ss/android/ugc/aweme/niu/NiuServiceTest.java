package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NiuServiceTest {
    private final NiuServiceImpl niu = new NiuServiceImpl();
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

    /** J6: the host's period listener gets the cached state at once, then each change. */
    @Test
    public void periodListenersGetTheLastPeriodAndEachChange() {
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(NiuPeriod.NIU_NOT_PROGRESS, new StatusResourceModel(), 0);
        assertFalse(niu.isNiuPeriodShowing());
        niu.registerNiuPeriodListener(listener);
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(NiuPeriod.RAIN_IN_PROGRESS, new StatusResourceModel(), 7);
        NiuStatusDispatcher.INSTANCE.updateNiuPeriod(null, null, 8);
        NiuStatusDispatcher.INSTANCE.updateRainCountDown("3", 3000, 60000, null);
        assertTrue(niu.isNiuPeriodShowing());
        assertEquals(NiuPeriod.RAIN_IN_PROGRESS, niu.getCurrentNiuPeriod());
        niu.resendCurrentState();
        niu.unregisterNiuPeriodObserver(listener);
        niu.resendCurrentState();
        assertEquals("[NIU_NOT_PROGRESS/0, RAIN_IN_PROGRESS/7, countdown 3, RAIN_IN_PROGRESS/7]", seen.toString());
    }

    /** J2: before init only the latest host settings are kept, for the init task to hand on. */
    @Test
    public void settingsBeforeInitAreHeldLatestFirst() throws Exception {
        NiuStatusManager.setDoInit(false);
        NiuServiceImpl.Companion.setSetting(null);
        niu.updateSettings(new JSONObject().put("v", 1));
        niu.updateSettings(new JSONObject().put("v", 2));
        assertEquals(2, NiuServiceImpl.Companion.getSetting().getInt("v"));
        NiuStatusManager.setDoInit(true);
        niu.updateSettings(new JSONObject().put("v", 3));
        assertEquals(2, NiuServiceImpl.Companion.getSetting().getInt("v"));
    }
}
