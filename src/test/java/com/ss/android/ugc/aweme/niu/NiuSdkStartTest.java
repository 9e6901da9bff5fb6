package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.device.AccountConflictDialog;
import com.bytedance.ug.sdk.niu.impl.device.DeviceDialogManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.ugc.aweme.account.AccountProxyService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The jobs the host reaches through NiuServiceImpl once the SDK has started from the example host.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuSdkStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NiuActivityServer server;
    private INiuService niu;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(app);
        niu = ServiceManager.get().getService(INiuService.class);
    }

    private int count(String path) throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return Collections.frequency(server.requests(), path);
    }

    /** The init task starts the SDK and onInitFinish reaches the host. */
    @Test
    public void initTaskStartsTheSdkAndFetchesSettings() throws Exception {
        assertTrue(NiuSDK.isNiuSDKInited());
        assertTrue(NiuStatusManager.isInit());
        assertEquals("true", NetUtil.getCustomParams().get("client_niu_ready"));
    }

    /**
     * The start applies a device token, refreshes the act hash with it, posts
     * CommonParamsFirstSuccessEvent once, and the period moves on from NIU_NOT_PROGRESS.
     */
    @Test
    public void startAppliesTheTokenAndActHashThenOpensThePeriod() {
        List<String> seen = server.requests();
        assertTrue(seen.contains("/niu/passport/apply_token/"));
        assertTrue(seen.indexOf("/niu/passport/apply_token/") < seen.indexOf("/niu/passport/refresh_act_id/"));
        assertFalse(server.requests("/niu/passport/refresh_act_id/").get(0).body
                .getAsJsonObject("common").get("niu_act_token").getAsString().isEmpty());
        assertEquals(1, ExampleHost.firstSuccessEvents);
        assertTrue(ExampleHost.periodOpened());
    }

    /**
     * The start's feed show made the SDK ready for its dialogs, so a niu_union schema
     * with another act_hash queues the account-conflict dialog at once.
     */
    @Test
    public void feedShownAtStartLetsTheConflictDialogShow() {
        DialogActivityManager.removeDialog(AccountConflictDialog.class);
        NetworkManager.getInstance().setNiuActHash("hash-local");
        DeviceDialogManager.getInstance().checkAccountConflict(
                "sslocal://niu2021/niu_union?act_hash=hash-other&from_aid=1128&from_name=Lite");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(DialogActivityManager.hasDialog(AccountConflictDialog.class)
                || started != null && AccountConflictDialog.class.getName().equals(started.getComponent().getClassName()));
    }

    /** The host's kill switch reaches the SDK once init was asked for. */
    @Test
    public void hostSettingsSwitchTheSdkOffAndOn() throws Exception {
        niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject().put("niu_sdk_enable", false)));
        assertFalse(HostAppConfig.getNiuSdkEnable());
        niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject().put("niu_sdk_enable", true)));
        assertTrue(HostAppConfig.getNiuSdkEnable());
    }

    /** A new user id is stored, the act hash refreshed for it and the settings fetched again. */
    @Test
    public void accountRefreshStoresTheNewUserAndRefreshesTheActHash() throws Exception {
        int refreshes = count("/niu/passport/refresh_act_id/");
        int settings = count("/niu/settings/");
        AccountProxyService.userService().logIn(new AccountProxyService.User("77", "sec77", "n", "", "1"));
        niu.onAccountRefresh(true);
        assertEquals("77", NiuLocalStorage.getLastUserId());
        assertTrue(count("/niu/passport/refresh_act_id/") > refreshes);
        assertTrue(count("/niu/settings/") > settings);
        AccountProxyService.userService().logOut();
        niu.onAccountRefresh(false);
        assertEquals("0", NiuLocalStorage.getLastUserId());
    }

    /** Settings requests in scene 1 or 3, the device id's first fetch. */
    private int deviceIdFetches() throws Exception {
        count("/niu/settings/");
        int n = 0;
        for (NiuActivityServer.Recorded r : server.requests("/niu/settings/")) {
            n += "1".equals(r.query.get("scene")) || "3".equals(r.query.get("scene")) ? 1 : 0;
        }
        return n;
    }

    /** The device id fetches the settings once (scene 1, or 3 once fetched before); it had one at start. */
    @Test
    public void deviceIdFetchesTheSettingsOnce() throws Exception {
        int atStart = deviceIdFetches();
        assertTrue(atStart <= 1);
        niu.onDeviceUpdate("4242");
        assertEquals(atStart, deviceIdFetches());
    }

    /** A teen-mode change fetches the settings again. */
    @Test
    public void teenModeChangeFetchesSettings() throws Exception {
        int before = count("/niu/settings/");
        niu.onTeenModeRefresh(false);
        assertTrue(count("/niu/settings/") > before);
    }

    /** A page's share on the long-image channel: the share's image goes up to the server and its URL is copied. */
    @Test
    public void aPageShareOnTheLongImageChannelSharesTheUploadedImage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCycleManager.getInstance().onActivityResumed(page);
        AtomicInteger status = new AtomicInteger(-1);
        NiuShareManager.getInstance().doExposedShare(page, "long_image", "niu_long_image_panel", 31,
                new String[]{"1"}, "card", (code, msg) -> status.set(code));
        for (int i = 0; i < 300 && status.get() == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, status.get());
        assertFalse(server.lastRequest("/share_strategy/v2/upload_image/").body.get("image").getAsString().isEmpty());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(server.origin() + "/share/img/"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The queries answer once init is done. */
    @Test
    public void queriesAnswerAfterInit() {
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        assertTrue(api.isSDKInited());
        assertFalse(api.getNiuSDKVersionName().isEmpty());
        assertTrue(NiuSDK.isNiuSDKSchema("sslocal://niu2021/webview"));
        assertFalse(NiuSDK.isNiuSDKSchema("aweme://feed"));
    }
}
