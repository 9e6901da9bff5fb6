/*
 * Robolectric tests that send call messages to a LuckyCatPage, as a web page would, and read back
 * the JavaScript the page evaluates in reply. setUp configures the example host, fixes the act
 * hash and the SDK clock, and registers config as the container's Niu config, so handlers and hook
 * checks work on the same instance. Some tests cover the storage, time, settings and permission
 * handlers and their refusals when parameters are missing. Others start a RainServer and follow a
 * page's update check through to the served channel files and the logged update events.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatPage
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginDepend
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus
import com.bytedance.ug.sdk.niu.api.bullet.INiuBulletDepend
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.niu.base.time.TimeManager
import com.bytedance.ug.sdk.niu.impl.rain.RainServer
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.android.ugc.aweme.niu.ExampleHost
import com.ss.android.ugc.aweme.niu.NiuAccountConfig
import com.ss.android.ugc.aweme.niu.NiuAppConfig
import com.ss.android.ugc.aweme.niu.NiuEventConfig
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Web pages in the container call the handlers the SDK's hooks register by page name, and the hooks shape the page's address.
 */
@RunWith(RobolectricTestRunner::class)
class LuckyCatBridgeTest {

    private lateinit var page: LuckyCatPage
    /**
     * Registered in setUp, so the hook tests call the same instance the page uses.
     */
    private val config = LuckyCatNiuConfigImpl()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.configure(app)
        NetworkManager.getInstance().setNiuActHash("act7")
        // Starts the clock at 1,700,000,000,000 ms, the floor that niuGetCurrentTime is checked
        // against.
        TimeManager.getInstance().updateTime(1_700_000_000_000L, SystemClock.elapsedRealtime())
        LuckyCatSDK.setLuckyCatNiuConfig(config)
        page = LuckyCatPage(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /** Sends one page message and returns the reply the page gets back. */
    private fun call(func: String, params: JSONObject): JSONObject {
        // Uses "cb_" + func as the callback id. The reply must echo it, which ties the reply that
        // is read back to this call.
        page.onPageMessage(JSONObject().put("__msg_type", "call").put("__callback_id", "cb_$func").put("func", func).put("params", params).toString())
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(page.webView).lastEvaluatedJavascript
        val reply = JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')))
        assertEquals("cb_$func", reply.getString("__callback_id"))
        return reply.getJSONObject("__params")
    }

    @Test
    fun pageHandlersAnswerByName() {
        // Both calls pass is_bind_actID, so the read uses the same act binding ("act7") as the
        // write.
        assertEquals(1, call("niuSetStorageItem", JSONObject().put("key", "niu_rain").put("value", "r1").put("is_bind_actID", true)).getInt("code"))
        assertEquals("r1", call("niuGetStorageItem", JSONObject().put("key", "niu_rain").put("is_bind_actID", true)).getJSONObject("data").getString("storage_value"))
        assertEquals("act7", call("niuGetUnionInfo", JSONObject()).getJSONObject("data").getString("act_id"))
        assertTrue(call("niuGetCurrentTime", JSONObject()).getJSONObject("data").getLong("ctime") >= 1_700_000_000_000L)

        val noKey = call("niuGetSettingsInfo", JSONObject())
        // A settings read without a key is refused with code 0 and msg key_is_null.
        assertEquals(0, noKey.getInt("code"))
        assertEquals("key_is_null", noKey.getString("msg"))
    }

    @Test
    fun permissionHandlerReadsTheGrant() {
        // Reads 0 before WRITE_EXTERNAL_STORAGE is granted and 1 after.
        assertEquals(0, call("niuStoragePermission", JSONObject()).getJSONObject("data").getInt("permission"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(1, call("niuStoragePermission", JSONObject()).getJSONObject("data").getInt("permission"))
    }

    @Test
    fun hooksRecogniseAndMarkNiuPages() {
        assertTrue(config.isNiuPage("https://web.cdn.example/niu2021/activity/main.html"))
        assertFalse(config.isNiuPage("https://web.cdn.example/other/main.html"))
        // filterNiuUrl adds niu_sdk_version_code to a Niu page's address, and the test expects the
        // value 230016.
        assertEquals("230016", android.net.Uri.parse(config.filterNiuUrl("https://web.cdn.example/niu2021/activity/main.html")).getQueryParameter("niu_sdk_version_code"))
    }

    @Test
    fun pagesAskingWithoutWhatTheHandlerNeedsAreRefused() {
        val market = call("luckycatOpenAppMarketV2", JSONObject())
        assertEquals(0, market.getInt("code"))
        assertEquals("pkg name is null", market.getString("msg"))
        assertEquals("panelId is null", call("niuGetShareChannel", JSONObject()).getString("msg"))
        // The polaris schema wraps the main page, which is neither a wallet nor a profits page, so
        // the preload is refused.
        assertEquals("niuPreload schema not wallet or profits",
            call("niuPreload", JSONObject().put("schema", "sslocal://polaris?url=https%3A%2F%2Fweb.cdn.example%2Fniu2021%2Factivity%2Fmain.html")).getString("msg"))
    }

    /** From the example host's start: a page's update check brings the newer of two channels, whose files are then served. */
    @Test
    fun pageUpdateBringsTheNewerChannelPackage() {
        startWithEvents()
        // The settings list niu_main and niu_rain as common channels and turn on the resource
        // header. The update side serves only niu_main, at version 3 with one file.
        val rain = RainServer.serve(JSONObject().put("geckos", JSONObject().put("channel_list", JSONObject()
                .put("common", JSONArray().put("niu_main").put("niu_rain"))))
                .put("common", JSONObject().put("enable_add_resource_header", true)).toString(),
            JSONObject().put("gecko", JSONObject().put("niu_main", JSONObject().put("version", 3)
                .put("files", JSONObject().put("js/main.js", "var v = 3;")))).toString())
        try {
            assertEquals(1, call("luckycatUpdateGeckoInfo", JSONObject()).getInt("code"))
            // The update result arrives asynchronously as a luckycatSubscribeGeckoUpdate script,
            // so the test waits for it.
            RainServer.waitFor { shadowOf(page.webView).lastEvaluatedJavascript.contains("luckycatSubscribeGeckoUpdate") }
            val js = shadowOf(page.webView).lastEvaluatedJavascript
            // Only niu_main appears in the update, at version 3.
            assertEquals("{\"niu_main\":3}", JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("__params").toString())
            val info = call("luckycatGetGeckoInfo", JSONObject()).getJSONObject("data")
            assertEquals(3, info.getInt("niu_main"))
            // niu_rain received no package, so it reads 0.
            assertEquals(0, info.getInt("niu_rain"))
            // Finds the latest logged update result of type ActivatePackage with niuResult
            // success. Each event is a pair of name and params.
            val activated = { AppLogNewUtils.getEvents().lastOrNull { it.first == "ug_sdk_niu_gecko_update_result" && it.second.optString("type") == "ActivatePackage" && it.second.optString("niuResult") == "success" } }
            RainServer.waitFor { activated() != null }
            assertEquals("[\"niu_main\"]", activated()!!.second.getJSONArray("channels").toString())
            // The served file is read through the container's request interception hook.
            val file = config.shouldInterceptRequest(page.webView, "https://web.cdn.example/niu2021/niu_main/js/main.js", true, true)!!.mWebResourceResponse
            assertEquals("var v = 3;", file.data.reader().readText())
            // With enable_add_resource_header on in the settings, the served file carries the
            // update-time header.
            assertTrue(file.responseHeaders.containsKey("x-ttwebview-response-update-time"))
        } finally {
            rain.stop()
        }
    }

    /** The example host's start with the rain server's SDK setup, events still reported. */
    private fun startWithEvents() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.start(app)
        RainServer.setUpSdk(app)
        // Re-initialises the config manager with the example account, app and event configs after
        // the rain server's setup.
        NiuSDKConfigManager.getInstance().init(app, NiuSDKConfig.Builder()
            .setAccount(NiuAccountConfig()).setApp(NiuAppConfig()).setEvent(NiuEventConfig()).build())
    }

    /** A channel package that cannot be unpacked is reported under the same type as an unpacked one. */
    @Test
    fun packageThatCannotBeUnpackedIsReportedAsActivateFailure() {
        startWithEvents()
        // "js" is both a file and the directory that holds js/rain.js, so this package cannot be
        // unpacked.
        val rain = RainServer.serve(JSONObject().put("geckos", JSONObject().put("channel_list", JSONObject()
                .put("common", JSONArray().put("niu_rain")))).toString(),
            JSONObject().put("gecko", JSONObject().put("niu_rain", JSONObject().put("version", 3)
                .put("files", JSONObject().put("js", "v3").put("js/rain.js", "var v = 3;")))).toString())
        try {
            call("luckycatUpdateGeckoInfo", JSONObject())
            // Takes the first failure result logged; its type is expected to be the same as for a
            // successful activation.
            val failed = { AppLogNewUtils.getEvents().firstOrNull { it.first == "ug_sdk_niu_gecko_update_result" && it.second.optString("niuResult") == "fail" } }
            RainServer.waitFor { failed() != null }
            assertEquals("ActivatePackage", failed()!!.second.getString("type"))
        } finally {
            rain.stop()
        }
    }

    /** A page asking whether the plugin is ready gets a reply also when the host's check fails. */
    @Test
    fun bulletEnableAnswersWhenThePluginCheckFails() {
        NiuBulletEnv.INSTANCE.setDepend(INiuBulletDepend { object : IBulletPluginDepend {
            /**
             * The host's readiness check throws instead of answering.
             */
            override fun isBulletPluginReady(context: Context?): Boolean = throw IllegalStateException("plugin service not bound")
            override fun loadBulletPlugin(context: Context?, status: IBulletPluginLoadStatus?) {}
        } })
        try {
            // The page still gets a reply, with code 0.
            assertEquals(0, call("niuGetBulletEnable", JSONObject()).getInt("code"))
        } finally {
            // Clears the throwing depend in finally so it never reaches other tests.
            NiuBulletEnv.INSTANCE.setDepend(null)
        }
    }
}
