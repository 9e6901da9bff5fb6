package com.bytedance.ug.sdk.niu.impl.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareTokenUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogHarness;
import com.bytedance.ug.sdk.niu.impl.share.ui.ImageShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuMainPageRefluxDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuRecognizeTokenDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.TokenShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.VideoShareDialog;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;
import com.ss.android.ugc.aweme.niu.NiuDialogConfig;
import com.ss.android.ugc.aweme.niu.NiuEventConfig;
import com.ss.android.ugc.aweme.niu.NiuShareConfig;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The share jobs from the host's way in: share tokens and hidden marks (J16), the share screens a
 * page's share opens by strategy (J31, J32) over the share SDK's setup (J39).
 */
@RunWith(RobolectricTestRunner.class)
public class NiuShareJobsTest {
    private ShareServerFront server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ShareServerFront.start();
        ExampleHost.HOST.teenMode = false;
    }

    @After
    public void tearDown() {
        DialogHarness.finish(NiuRecognizeTokenDialog.class, NiuMainPageRefluxDialog.class);
        server.stop();
    }

    /**
     * What the SDK's start does for sharing (the host's configs, then NiuShareManager.init), with
     * the dialog gate open; returns the page the shares start from.
     */
    private Activity startShare() {
        DialogHarness.configure();
        NiuSDKConfigManager.getInstance().init(app, new NiuSDKConfig.Builder().setAccount(new NiuAccountConfig())
                .setApp(new NiuAppConfig()).setEvent(new NiuEventConfig()).setShare(new NiuShareConfig())
                .setDialog(new NiuDialogConfig()).build());
        NiuApiFactory.registerInterceptors();
        NiuShareManager.getInstance().init(app);
        // init runs once a process; each test has a new application
        NiuShareManager.getInstance().initHostShare(app);
        return DialogHarness.open(Activity.class, null);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    private long reflexRequests() {
        return server.requests.stream().filter(r -> r.startsWith("/share/reflex/")).count();
    }

    @Test
    public void theShareSetupTakesThePanelsAndMatchingTokensAreSentToBeRecognised() throws Exception {
        startShare();
        idleUntil(() -> NiuShareManager.getInstance().getShareChannels("niu_panel").length == 2);
        assertEquals("weixin", NiuShareManager.getInstance().getShareChannels("niu_panel")[0]);
        assertTrue(ShareTokenUtils.hasMatchingToken("look " + ShareServerFront.TOKEN + " here", NiuShareTokenType.TYPE_TEXT_TOKEN));
        assertFalse(ShareTokenUtils.hasMatchingToken("\u20acab\u20ac1234\u20ac", NiuShareTokenType.TYPE_TEXT_TOKEN));
        assertTrue(ShareTokenUtils.hasMatchingToken("00012345678901", NiuShareTokenType.TYPE_PIC_TOKEN));

        ShareTokenUtils.uploadToken("no token here", NiuShareTokenType.TYPE_TEXT_TOKEN);
        ShareTokenUtils.uploadToken(ShareServerFront.TOKEN, NiuShareTokenType.TYPE_TEXT_TOKEN);
        idleUntil(() -> reflexRequests() > 0);
        Thread.sleep(100);
        assertEquals(1, reflexRequests());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/share/reflex/") && r.contains("12345678")));
    }

    private static JSONObject tokenInfo(int type, JSONObject clientExtra) throws Exception {
        return new JSONObject().put("token_type", type).put("title", "you got a card").put("description", "open it")
                .put("button_text", "open").put("open_url", "sslocal://niu2021/main").put("client_extra", clientExtra.toString());
    }

    private void recognise(JSONObject info) throws Exception {
        server.tokens.put(ShareServerFront.TOKEN, info);
        ShareTokenUtils.uploadToken(ShareServerFront.TOKEN, NiuShareTokenType.TYPE_TEXT_TOKEN);
    }

    @Test
    public void aRecognisedTokenOpensTheDialogOfItsType() throws Exception {
        Activity activity = startShare();
        recognise(tokenInfo(31, new JSONObject().put("share_id", 77).put("card_ids", new JSONArray().put(3).put(5))));
        idleUntil(() -> DialogActivityManager.hasDialog(NiuRecognizeTokenDialog.class)
                || shadowOf(activity).peekNextStartedActivity() != null);

        // The queue shows it; its button exchanges the cards of the share.
        Intent intent = DialogHarness.nextStarted(activity);
        assertEquals(NiuRecognizeTokenDialog.class.getName(), intent.getComponent().getClassName());
        Activity dialog = DialogHarness.open(NiuRecognizeTokenDialog.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("/niu/cards/exchange/")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/niu/cards/exchange/") && r.contains("77")));

        recognise(tokenInfo(36, new JSONObject().put("inviter_data", "inviter-1")));
        idleUntil(() -> DialogActivityManager.hasDialog(NiuMainPageRefluxDialog.class));
    }

    private static void installWeChat(Application app) {
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        // Clicks within 0.5 s of the clock's start are taken as double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private AtomicInteger share(Activity activity, String channel, String strategy) {
        AtomicInteger status = new AtomicInteger(-1);
        NiuShareManager.getInstance().doExposedShare2(activity, channel, strategy, 31, new String[]{"1", "2"}, "card",
                (code, msg) -> status.set(code));
        return status;
    }

    @Test
    public void aPageShareAnswersByStrategy() throws Exception {
        Activity activity = startShare();
        installWeChat(app);

        // Without share info the share fails and the next one is not taken as still sharing.
        AtomicInteger refused = share(activity, "weixin", "refused");
        idleUntil(() -> refused.get() != -1);
        assertEquals(1, refused.get());

        AtomicInteger token = share(activity, "weixin", "token");
        shownDialog(TokenShareDialog.class).findViewById(R.id.btn_to_paste).performClick();
        idleUntil(() -> token.get() != -1);
        assertEquals(0, token.get());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ShareServerFront.TOKEN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        AtomicInteger image = share(activity, "weixin", "image");
        shownDialog(ImageShareDialog.class).findViewById(R.id.img_close).performClick();
        idleUntil(() -> image.get() != -1);
        assertEquals(2, image.get());

        AtomicInteger video = share(activity, "image_share", "video");
        shownDialog(VideoShareDialog.class).findViewById(R.id.btn_to_save_and_share).performClick();
        idleUntil(() -> video.get() != -1);
        assertEquals(1, video.get());
    }
}
