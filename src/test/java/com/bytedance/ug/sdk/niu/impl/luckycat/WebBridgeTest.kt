/*
 * Exercises the storage, batch storage, Gecko info and bullet-enable bridges registered on one web
 * view, calling them by their page-side names through JsBridgeManager. A Lynx call through XBridge
 * reads the same stored value. setUp gives the network manager the act hash "act7" and syncs
 * TimeManager to the current wall and elapsed clocks, so act-bound keys and expiry checks have
 * values to work from. Each test goes through call, which needs the bridge to answer within one
 * idle of the main looper.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridge
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginDepend
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus
import com.bytedance.ug.sdk.niu.api.bullet.INiuBulletDepend
import com.bytedance.ug.sdk.niu.api.bullet.NiuBulletEnv
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.niu.base.time.TimeManager
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetStorageItemMethod
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BatchStorageBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BulletEnableBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.GetGeckoInfoBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.StorageBridge
import com.ss.android.ugc.aweme.niu.ExampleHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Web pages call the BDBridge modules by the names they use, through the bridge manager of their
 * web view; Lynx pages read the same store.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    private lateinit var activity: Activity
    private lateinit var webView: WebView

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.configure(app)
        NetworkManager.getInstance().setNiuActHash("act7")
        TimeManager.getInstance().updateTime(System.currentTimeMillis(), SystemClock.elapsedRealtime())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        webView = WebView(activity)
        listOf(StorageBridge(), BatchStorageBridge(), GetGeckoInfoBridge(), BulletEnableBridge()).forEach {
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(it, webView)
        }
    }

    /**
     * Sends one message and idles the main looper once. The reply must have arrived by then, or
     * reply!! throws a NullPointerException.
     */
    private fun call(name: String, params: JSONObject): BridgeResult {
        var reply: BridgeResult? = null
        JsBridgeManager.INSTANCE.delegateMessage(webView, name, params, activity) { reply = it }
        shadowOf(Looper.getMainLooper()).idle()
        return reply!!
    }

    @Test
    fun storageIsBoundToTheActAndExpires() {
        assertEquals(1, call("niuSetStorageItem", JSONObject().put("key", "niu_rain").put("value", "r1").put("is_bind_actID", true)).code)
        // Reads back with is_bind_actID true, so the value comes under the bound key "r1".
        assertEquals("r1", call("niuGetStorageItem", JSONObject().put("key", "niu_rain").put("is_bind_actID", true)).data!!.getString("storage_value"))
        // Without is_bind_actID the same key finds nothing, so bound and unbound values are kept
        // apart.
        assertFalse(call("niuGetStorageItem", JSONObject().put("key", "niu_rain")).data!!.has("storage_value"))

        // Stored with expired 1000; the read below finds nothing, so this value already counts as
        // expired against the time set in setUp.
        call("niuSetStorageItem", JSONObject().put("key", "coupon").put("value", "c").put("expired", 1000L))
        assertFalse(call("niuGetStorageItem", JSONObject().put("key", "coupon")).data!!.has("storage_value"))

        // The batch read takes a keys array and answers an object of key to value under
        // storage_value, here {"niu_rain": "r1"}.
        val batch = call("niuGetBatchStorage", JSONObject().put("keys", JSONArray().put("niu_rain")).put("is_bind_actID", true))
        assertEquals("r1", batch.data!!.getJSONObject("storage_value").getString("niu_rain"))

        // Registers the Lynx-side getter so handleCall can route "niu.getStorageItem" to it. Its
        // result map nests the value as data.data.
        XBridge.registerMethod(GetStorageItemMethod::class.java)
        var lynx: Map<String, Any?>? = null
        XBridge.handleCall("niu.getStorageItem", JSONObject().put("key", "niu_rain").put("is_bind_actID", true), XBridgePlatformType.LYNX, listOf(activity)) { lynx = it }
        assertEquals("r1", (lynx!!["data"] as Map<*, *>)["data"])

        // A call with no key fails with code 0 and the message "msg_is_null" instead of answering
        // empty.
        val missing = call("niuGetStorageItem", JSONObject())
        assertEquals(0, missing.code)
        assertEquals("msg_is_null", missing.message)
    }

    @Test
    fun batchRemoveDropsTheActBoundValue() {
        call("niuSetStorageItem", JSONObject().put("key", "niu_rain").put("value", "r1").put("is_bind_actID", true))
        // Removal needs the same is_bind_actID flag to reach the bound key. Code 1 is success, and
        // the bound read after it is empty.
        assertEquals(1, call("niuRemoveBatchStorage", JSONObject().put("keys", JSONArray().put("niu_rain")).put("is_bind_actID", true)).code)
        assertFalse(call("niuGetStorageItem", JSONObject().put("key", "niu_rain").put("is_bind_actID", true)).data!!.has("storage_value"))
    }

    @Test
    fun bulletEnableAnswersWhenThePluginCheckFails() {
        // The readiness check throws, and the bridge must still reply with code 0 and not let the
        // exception escape. The finally block resets the depend to null so later tests don't
        // inherit it.
        NiuBulletEnv.INSTANCE.setDepend(INiuBulletDepend { object : IBulletPluginDepend {
            override fun isBulletPluginReady(context: Context?): Boolean = throw IllegalStateException("plugin service not bound")
            override fun loadBulletPlugin(context: Context?, status: IBulletPluginLoadStatus?) {}
        } })
        try {
            assertEquals(0, call("niuGetBulletEnable", JSONObject()).code)
        } finally {
            NiuBulletEnv.INSTANCE.setDepend(null)
        }
    }

    @Test
    fun geckoInfoAnswersLocalChannelVersionsThroughTheIndex() {
        // A local channel is a directory under filesDir/niu_gecko/niu2021 whose ".version" file
        // holds the number. "common" gets 5, and "novel" has no directory and reports 0.
        val channel = File(RuntimeEnvironment.getApplication().filesDir, "niu_gecko/niu2021/common")
        channel.mkdirs()
        File(channel, ".version").writeText("5")
        val info = call("luckycatGetGeckoInfo", JSONObject().put("channels", JSONArray().put("common").put("novel"))).data!!
        assertEquals(5, info.getInt("common"))
        assertEquals(0, info.getInt("novel"))
    }
}
