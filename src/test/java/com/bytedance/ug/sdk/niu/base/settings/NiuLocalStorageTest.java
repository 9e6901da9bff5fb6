/*
 * Writes several values through NiuLocalStorage and reads them back through a fresh
 * NiuLocalSettings$$Impl over the same niu_local PrefsStorage, which stands for the next process
 * start. The defaults are checked first, before any write.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.news.common.settings.internal.PrefsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NiuLocalStorageTest {

    /**
     * What NiuLocalStorage keeps lives in the "niu_local" preferences, so the settings class a
     * new run builds over them reads it back; entries never written read as their defaults.
     */
    @Test
    public void keptValuesAreThereForTheNextRun() {
        assertEquals(-1, NiuLocalStorage.getFinishAlertRainId());
        assertTrue(NiuLocalStorage.getNeedUploadApps());

        NiuLocalStorage.setLastUserId("u42");
        // 0 is written where -1 is the default, so reading 0 back proves a stored value rather
        // than a fallback.
        NiuLocalStorage.setFinishAlertRainId(0);
        NiuLocalStorage.setNeedUploadApps(false);
        NiuLocalStorage.setTaskTimerGoldDuration(1234L);
        NiuLocalStorage.addShownLocalStorage(7L);
        NiuLocalStorage.addShownLanternNotification(9L);

        NiuLocalSettings nextRun = new NiuLocalSettings$$Impl(new PrefsStorage("niu_local"));
        assertEquals("u42", nextRun.getLastUserId());
        assertEquals(0, nextRun.getFinishAlertRainId());
        assertFalse(nextRun.getNeedUploadApps());
        assertEquals(1234L, nextRun.getTaskTimerGoldDuration());

        assertTrue(NiuLocalStorage.isInAppNotificationShown(7L));
        // The two shown sets are separate: id 9 was added only as a lantern notification, so it
        // does not count as an in-app one.
        assertFalse(NiuLocalStorage.isInAppNotificationShown(9L));
        assertTrue(NiuLocalStorage.isLanternNotificationShown(9));
    }
}
