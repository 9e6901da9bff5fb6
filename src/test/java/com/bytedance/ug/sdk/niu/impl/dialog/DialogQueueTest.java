/*
 * Robolectric tests for the dialog queue behind DialogActivityManager, run against a host activity
 * that DialogHarness starts. Each test queues dialog activity classes with a scene Bundle and then
 * calls shownNext, which makes one show attempt and reports which activity class the host started,
 * or null. The manager is reached only through static calls, so queued requests outlive a single
 * test. tearDown hands cleanup to DialogHarness.finish, and the scene test removes the one request
 * it leaves waiting. The last test queues a popup window model instead and checks its view and the
 * address its tap opens.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldShrinkDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuProfitDailyDialog;
import com.ss.android.ugc.aweme.niu.NiuStatusManager;

import android.os.SystemClock;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.R;
import com.ss.android.ugc.aweme.niu.SpringSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The queue shows the highest priority first, keeps or drops requests by scene, drops the
 * expired ones and keeps what the host refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    @After
    public void tearDown() {
        DialogHarness.finish();
    }

    /**
     * Puts the scene under "key_scene". The second test's comments give the meanings of 1 and 2: a
     * scene-1 request is dropped while the Niu page is not on top, and a scene-2 request waits for
     * that page.
     */
    private static Bundle scene(int scene) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_scene", scene);
        return bundle;
    }

    /**
     * Each call makes one show attempt. The first started intent is read before the 2500 ms idle,
     * so a call reports at most one launch, and the idle lets the harness move on before the next
     * attempt.
     */
    private static Class<?> shownNext(Activity host) {
        DialogActivityManager.tryShowDialog();
        Intent intent = DialogHarness.nextStarted(host);
        DialogHarness.idle(2500);
        // Returns null both when nothing was started and when the intent names no component, so
        // either case counts as nothing shown.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    /**
     * A missing class becomes an AssertionError, so the caller fails the test without having to
     * declare a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void highestPriorityGoesFirst() {
        Activity host = DialogHarness.startHost();
        // Dialogs are disabled under one tag while all three are queued, so none launches on
        // enqueue and all three compete in the same attempt. Enabling must use the same tag.
        DialogActivityManager.disableDialogs("queue_test");
        // The classes are queued in the reverse of the order the assertions below expect them to
        // be shown.
        DialogActivityManager.enqueueDialog(NiuProfitDailyDialog.class, scene(0));
        DialogActivityManager.enqueueDialog(NiuGoldShrinkDialog.class, scene(0));
        DialogActivityManager.enqueueDialog(NiuFlexibleDialog.class, scene(0));
        DialogActivityManager.enableDialogs("queue_test");

        assertEquals(NiuFlexibleDialog.class, shownNext(host));
        assertEquals(NiuGoldShrinkDialog.class, shownNext(host));
        assertEquals(NiuProfitDailyDialog.class, shownNext(host));
        // All three have been shown, so a fourth attempt launches nothing.
        assertNull(shownNext(host));
    }

    @Test
    public void sceneExpiryAndHostRefusal() {
        Activity host = DialogHarness.startHost();
        // Aligns the SDK's time with the wall clock that the expiry below is computed from.
        TimeManager.getInstance().updateTime(System.currentTimeMillis(), SystemClock.elapsedRealtime());
        NiuStatusManager.feedTaskRun = false;
        Bundle expired = scene(0);
        // Sets the expiry 60,000 ms (one minute) before now, so the first attempt discards this
        // request instead of showing it.
        expired.putLong("key_expire_time_ms", System.currentTimeMillis() - 60_000L);
        DialogActivityManager.enqueueDialog(NiuFlexibleDialog.class, expired);
        // waits until the Niu page is on top, which it is not
        DialogActivityManager.enqueueDialog(NiuGoldShrinkDialog.class, scene(2));
        // dropped while the Niu page is not on top
        DialogActivityManager.enqueueDialog(NiuProfitDailyDialog.class, scene(1));

        // the host refuses: nothing is launched and the request stays queued
        assertNull(shownNext(host));
        // The scene-1 request survives the refusal, while the expired one is already gone.
        assertTrue(DialogActivityManager.hasDialog(NiuProfitDailyDialog.class));
        assertFalse(DialogActivityManager.hasDialog(NiuFlexibleDialog.class));

        // The host now accepts, yet nothing launches: the scene-1 request is dropped and the
        // scene-2 request keeps waiting, because the Niu page is still not on top.
        NiuStatusManager.feedTaskRun = true;
        assertNull(shownNext(host));
        assertFalse(DialogActivityManager.hasDialog(NiuProfitDailyDialog.class));
        assertTrue(DialogActivityManager.hasDialog(NiuGoldShrinkDialog.class));
        // The waiting request would otherwise stay in the static queue and affect later tests.
        DialogActivityManager.removeDialog(NiuGoldShrinkDialog.class);
    }

    @Test
    public void popWindowShowsOnTopAndItsTapOpensTheTaskTab() throws Exception {
        Activity host = DialogHarness.startHost();
        // This is the task tab address the tap is expected to open; the end of the test checks the
        // host's opened list for it.
        SpringSetting.update(new JSONObject().put("tab_url", "aweme://main/tab?tab=task"));
        PopWindowDialog.PopWindowModel model = new PopWindowDialog.PopWindowModel();
        model.title = "Card +1";
        model.content = "keep watching";
        // A main proxy schema. The tap ends in the host opening the tab_url from the settings
        // rather than a web page.
        model.schema = "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dpush";
        DialogActivityManager.enqueuePopupWindow(model, true);
        DialogHarness.idle(1000);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        assertEquals("Card +1", ((TextView) window.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(NiuStatusManager.niuDialogShowing);
        window.getContentView().performClick();
        DialogHarness.idle(1000);
        // Reads opened under HOST's monitor, which is the same lock the router test takes when it
        // clears the list.
        synchronized (ExampleHost.HOST) {
            assertTrue(ExampleHost.HOST.opened.contains("host:aweme://main/tab?tab=task"));
        }
    }
}
