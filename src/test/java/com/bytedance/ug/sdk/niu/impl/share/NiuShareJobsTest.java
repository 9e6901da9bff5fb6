/*
 * Exercises the SDK's share jobs against a fresh NiuServerFixture server per test. The startShare
 * helper repeats the SDK's share setup and returns an open page. The idleUntil helper polls by
 * advancing the main looper until a condition holds. Tests cover token matching and upload,
 * hidden-mark reads before and after init, recognised tokens opening their dialogs, per-panel
 * share strategies, loading-wait dismissal, and a task token copied to the clipboard. tearDown
 * closes any recognise or reflux dialog a test left open.
 */
package com.bytedance.ug.sdk.niu.impl.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.graphics.Bitmap;
import android.os.Looper;

import com.bytedance.retrofit2.HttpTransport;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuServerFixture;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDialogHelper;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareImageHelper;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareTokenUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogHarness;
import com.bytedance.ug.sdk.niu.impl.share.model.BackFlowData;
import com.bytedance.ug.sdk.niu.impl.share.ui.ImageShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.LoadingDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuMainPageRefluxDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuRecognizeTokenDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.TokenShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.VideoShareDialog;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareStrategy;
import com.bytedance.ug.sdk.share.utils.image.BitmapEncoder;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;
import com.ss.android.ugc.aweme.niu.ExampleHost;
import com.ss.android.ugc.aweme.niu.INiuService;
import com.ss.android.ugc.aweme.niu.NiuAccountConfig;
import com.ss.android.ugc.aweme.niu.NiuAppConfig;
import com.ss.android.ugc.aweme.niu.NiuDialogConfig;
import com.ss.android.ugc.aweme.niu.NiuEventConfig;
import com.ss.android.ugc.aweme.niu.NiuShareConfig;
import com.ss.android.ugc.aweme.niu.R;
import com.example.niuserver.NiuActivityServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The share jobs from the host's way in: share tokens and hidden marks, the share screens a
 * page's share opens by strategy over the share SDK's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuShareJobsTest {
    /**
     * A text token of the shape hasMatchingToken accepts: a three-letter part and an eight-digit
     * part, each bounded by the same delimiter. The shorter two/four-part string in the first test
     * is rejected.
     */
    private static final String TOKEN = "\u20acabc\u20ac12345678\u20ac";

    /**
     * The rule starts a server for each test, and setUp takes it from niu.server.
     */
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();
    private NiuActivityServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = niu.server;
        // Teen mode is turned off, since the host flag is shared across tests.
        ExampleHost.HOST.teenMode = false;
    }

    @After
    public void tearDown() {
        // Finishing these dialogs keeps them from holding the dialog slot in a later test.
        DialogHarness.finish(NiuRecognizeTokenDialog.class, NiuMainPageRefluxDialog.class);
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
        // Puts the SDK's interceptors on the network client, so that share requests reach the
        // fixture server with the SDK's parameters.
        NiuApiFactory.registerInterceptors();
        NiuShareManager.getInstance().init(app);
        // init runs once a process; each test has a new application
        NiuShareManager.getInstance().initHostShare(app);
        // Opens a plain page through the harness, which keeps the dialog gate open. Shares start
        // from this page.
        return DialogHarness.open(Activity.class, null);
    }

    /**
     * Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 10 ms of real time.
     * That allows at most 15 s of looper time before the final assert fails.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /**
     * Counts exact path matches, since frequency uses equals, unlike the prefix count in
     * RainServer.
     */
    private int requests(String path) {
        return Collections.frequency(server.requests(), path);
    }

    @Test
    public void theShareSetupTakesThePanelsAndMatchingTokensAreSentToBeRecognised() throws Exception {
        startShare();
        // The share setup arrives asynchronously, so the test waits until niu_panel lists two
        // channels.
        idleUntil(() -> NiuShareManager.getInstance().getShareChannels("niu_panel").length == 2);
        assertEquals("weixin", NiuShareManager.getInstance().getShareChannels("niu_panel")[0]);
        // The token is found inside surrounding text. A picture token matches as a plain digit
        // string.
        assertTrue(ShareTokenUtils.hasMatchingToken("look " + TOKEN + " here", NiuShareTokenType.TYPE_TEXT_TOKEN));
        assertFalse(ShareTokenUtils.hasMatchingToken("\u20acab\u20ac1234\u20ac", NiuShareTokenType.TYPE_TEXT_TOKEN));
        assertTrue(ShareTokenUtils.hasMatchingToken("00012345678901", NiuShareTokenType.TYPE_PIC_TOKEN));

        // Text with no matching token is never uploaded. The 100 ms sleep leaves room for a stray
        // second request before the count is checked.
        ShareTokenUtils.uploadToken("no token here", NiuShareTokenType.TYPE_TEXT_TOKEN);
        ShareTokenUtils.uploadToken(TOKEN, NiuShareTokenType.TYPE_TEXT_TOKEN);
        idleUntil(() -> requests("/share/reflex/") > 0);
        Thread.sleep(100);
        assertEquals(1, requests("/share/reflex/"));
        // The uploaded token is sent unchanged in the request body.
        assertEquals(TOKEN, server.lastRequest("/share/reflex/").body.get("token").getAsString());
    }

    /**
     * The host's hidden-mark reads reach the mark readers once the SDK is inited, and answer
     * nothing before. Robolectric stands in for the video reader's native library (its package
     * instrumented), which also gives this test its own sandbox: the SDK starts fresh here, and its
     * start stays out of the other tests.
     */
    @Test
    @Config(instrumentedPackages = "com.bytedance.ug.sdk.share.video.watermark")
    public void hiddenMarksAreReadOnlyAfterInit() throws Exception {
        // A blank 4×4 image and a small direct buffer, used only to see whether a read reaches the
        // mark readers.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteBuffer frame = ByteBuffer.allocateDirect(24);
        INiuService host = ServiceManager.get().getService(INiuService.class);
        // The encoder's read counter is global, so the test compares against its value at the
        // start instead of zero.
        int reads = BitmapEncoder.readCount();
        assertFalse(NiuSDK.isNiuSDKInited());
        assertNull(host.decodeHiddenMark(image));
        assertNull(host.decodeVideoHiddenMark(frame, 4, 4));
        // Before init, both decodes answer null without reading the bitmap.
        assertEquals(reads, BitmapEncoder.readCount());

        // Saved so that the finally block restores it after the host's start.
        String redirect = System.getProperty(HttpTransport.REDIRECT_PROPERTY);
        try {
            ExampleHost.start(app);
            assertNull(host.decodeHiddenMark(image));
            assertNull(host.decodeVideoHiddenMark(frame, 4, 4));
            // After init, the image decode reads the bitmap once but still finds no mark in this
            // blank image.
            assertEquals(reads + 1, BitmapEncoder.readCount());
        } finally {
            System.setProperty(HttpTransport.REDIRECT_PROPERTY, redirect);
        }
    }

    /** Shares on the token panel with the token type; the token the share put on the clipboard. */
    private String shareToken(Activity activity, int tokenType) throws Exception {
        // Installs a launchable chat app so the weixin channel resolves. After the paste button is
        // clicked, status 0 means the share succeeded and left its token on the clipboard.
        installWeChat(app);
        AtomicInteger status = share(activity, "weixin", "niu_panel", tokenType);
        shownDialog(TokenShareDialog.class).findViewById(R.id.btn_to_paste).performClick();
        idleUntil(() -> status.get() != -1);
        assertEquals(0, status.get());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aRecognisedTokenOpensTheDialogOfItsType() throws Exception {
        Activity activity = startShare();
        // Token type 31 yields a token that opens NiuRecognizeTokenDialog. Type 36, below, yields
        // one that opens NiuMainPageRefluxDialog.
        String card = shareToken(activity, 31);
        shadowOf(activity).getNextStartedActivity(); // WeChat, opened by the share
        ShareTokenUtils.uploadToken(card, NiuShareTokenType.TYPE_TEXT_TOKEN);
        // Either the queue already holds the dialog, or its start is waiting on the page.
        idleUntil(() -> DialogActivityManager.hasDialog(NiuRecognizeTokenDialog.class)
                || shadowOf(activity).peekNextStartedActivity() != null);

        // The queue shows it; its button exchanges the cards of the share.
        Intent intent = DialogHarness.nextStarted(activity);
        assertEquals(NiuRecognizeTokenDialog.class.getName(), intent.getComponent().getClassName());
        Activity dialog = DialogHarness.open(NiuRecognizeTokenDialog.class, intent);
        // Idling 1 s takes the clock past the 0.5 s double-click window before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> requests("/niu/cards/exchange/") > 0);
        // the id of the share that issued the token, this server's first
        assertEquals(1, server.lastRequest("/niu/cards/exchange/").body.get("share_id").getAsLong());

        // A type-36 token, shared and then uploaded, must open the reflux dialog.
        ShareTokenUtils.uploadToken(shareToken(activity, 36), NiuShareTokenType.TYPE_TEXT_TOKEN);
        idleUntil(() -> DialogActivityManager.hasDialog(NiuMainPageRefluxDialog.class));
    }

    private static void installWeChat(Application app) {
        // Registers the com.tencent.mm launcher activity with a MAIN/LAUNCHER filter, so the
        // package manager reports that app as installed and launchable.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Waits until the latest dialog is of the given type and is showing.
     */
    private static <T extends Dialog> T shownDialog(Class<T> type) throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        // Clicks within 0.5 s of the clock's start are taken as double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private AtomicInteger share(Activity activity, String channel, String panel, int tokenType) {
        // Holds -1 until the share's callback answers with its code.
        AtomicInteger status = new AtomicInteger(-1);
        // Passes the channel, panel and token type, with ids "1" and "2" and the "card" tag, and
        // stores the callback's code in status.
        NiuShareManager.getInstance().doExposedShare(activity, channel, panel, tokenType, new String[]{"1", "2"}, "card",
                (code, msg) -> status.set(code));
        return status;
    }

    /** A share image whose config gives no size fails to its caller rather than on the main thread. */
    @Test
    public void aShareImageWithoutASizeFails() throws Exception {
        startShare();
        // An empty content with the image-token strategy. Its extra gives only a base image URL on
        // the fixture server and no size.
        ShareContent content = new ShareContent.ShareContentBuilder().build();
        content.setShareStrategy(ShareStrategy.SHARE_WITH_IMAGE_TOKEN);
        content.setExtra(new JSONObject().put("image_extra", new JSONObject()
                .put("base_image_url", server.origin() + "/share/img/1.png")).toString());
        AtomicBoolean failed = new AtomicBoolean();
        // Only onFailed sets the flag, so the wait passes only if loading the frame config reports
        // failure through the callback.
        ShareImageHelper.getInstance().loadFrameConfig(content, 31, new ShareImageHelper.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailed() {
                failed.set(true);
            }
        });
        idleUntil(failed::get);
    }

    @Test
    public void aPageShareAnswersByStrategy() throws Exception {
        Activity activity = startShare();
        installWeChat(app);

        // The server gives no share info for an unknown panel: the share fails and the next one is
        // not taken as still sharing.
        AtomicInteger refused = share(activity, "weixin", "closed_panel", 31);
        idleUntil(() -> refused.get() != -1);
        // The refused share answers 1 after a single /share/share/ request.
        assertEquals(1, refused.get());
        assertEquals(1, requests("/share/share/"));

        String token = shareToken(activity, 31);
        // The token shared on niu_panel matches the text-token shape, and the share opens the chat
        // app.
        assertTrue(ShareTokenUtils.hasMatchingToken(token, NiuShareTokenType.TYPE_TEXT_TOKEN));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        AtomicInteger image = share(activity, "weixin", "niu_image_panel", 31);
        // a second share while this one is still being made is refused, and this one still answers
        assertEquals(1, share(activity, "weixin", "niu_panel", 31).get());
        shownDialog(ImageShareDialog.class).findViewById(R.id.img_close).performClick();
        idleUntil(() -> image.get() != -1);
        // Closing the image dialog answers the share with 2.
        assertEquals(2, image.get());

        // The image_share channel on the video panel shows VideoShareDialog, and its
        // save-and-share button answers 1.
        AtomicInteger video = share(activity, "image_share", "niu_video_panel", 31);
        shownDialog(VideoShareDialog.class).findViewById(R.id.btn_to_save_and_share).performClick();
        idleUntil(() -> video.get() != -1);
        assertEquals(1, video.get());
    }

    /** A share's wait shown twice before its answer is gone once the answer dismisses it. */
    @Test
    public void aWaitShownTwiceIsGoneAfterOneDismiss() throws Exception {
        Activity activity = startShare();
        // Shows the loading wait twice before a single dismiss.
        ShareDialogHelper.INSTANCE.showDialog(activity);
        ShareDialogHelper.INSTANCE.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogHelper.INSTANCE.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // None of the loading dialogs shown may still be showing.
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    /** A task token no app can open goes to the clipboard, where the lite app finds it. */
    @Test
    public void aTaskTokenNoAppOpensIsCopied() throws Exception {
        startShare();
        BackFlowData data = new BackFlowData();
        // A short link in the task text that no installed app can open.
        data.douyinTaskToken = "8.43 go:/ open the task https://t.example/s/1";
        Activity dialog = DialogHarness.open(NiuMainPageRefluxDialog.class,
                new Intent(app, NiuMainPageRefluxDialog.class).putExtra("back_flow_data", data));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Makes startActivity throw when no activity resolves an intent, so opening the link fails
        // and the copy path runs. It is switched back off in the finally block.
        shadowOf(app).checkActivities(true);
        try {
            dialog.findViewById(R.id.btn_confirm).performClick();
        } finally {
            shadowOf(app).checkActivities(false);
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        // The whole task text is copied unchanged.
        assertEquals(data.douyinTaskToken, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
