package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.example.niuserver.NiuActivityServer;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.ugc.aweme.account.AccountProxyService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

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

    /** J1: the init task starts the SDK and onInitFinish reaches the host. */
    @Test
    public void initTaskStartsTheSdkAndFetchesSettings() throws Exception {
        assertTrue(NiuSDK.isNiuSDKInited());
        assertTrue(NiuStatusManager.isInit());
        assertEquals("true", NetUtil.getCustomParams().get("client_niu_ready"));
    }

    /** J2: the host's kill switch reaches the SDK once init was asked for. */
    @Test
    public void hostSettingsSwitchTheSdkOffAndOn() throws Exception {
        niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject().put("niu_sdk_enable", false)));
        assertFalse(HostAppConfig.getNiuSdkEnable());
        niu.updateSettings(new JSONObject().put("sdk_key_NiuSDK", new JSONObject().put("niu_sdk_enable", true)));
        assertTrue(HostAppConfig.getNiuSdkEnable());
    }

    /** J12: the SDK keeps the host's new user id when the account changes. */
    @Test
    public void accountRefreshStoresTheNewUser() {
        AccountProxyService.userService().logIn(new AccountProxyService.User("77", "sec77", "n", "", "1"));
        niu.onAccountRefresh(true);
        assertEquals("77", NiuLocalStorage.getLastUserId());
        AccountProxyService.userService().logOut();
        niu.onAccountRefresh(false);
        assertEquals("0", NiuLocalStorage.getLastUserId());
    }

    /** J14: a teen-mode change fetches the settings again. */
    @Test
    public void teenModeChangeFetchesSettings() throws Exception {
        int before = count("/niu/settings/");
        niu.onTeenModeRefresh(false);
        assertTrue(count("/niu/settings/") > before);
    }

    /** J18: the queries answer once init is done. */
    @Test
    public void queriesAnswerAfterInit() {
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        assertTrue(api.isSDKInited());
        assertFalse(api.getNiuSDKVersionName().isEmpty());
        assertTrue(NiuSDK.isNiuSDKSchema("sslocal://niu2021/webview"));
        assertFalse(NiuSDK.isNiuSDKSchema("aweme://feed"));
    }
}
