/*
 * Tests that a web page's niuRequestNetwork bridge call, run under Robolectric, goes through the
 * SDK's network client to a local activity server loaded from data.json and comes back with that
 * server's answer. setUp configures the example host, starts the server and builds an activity.
 * The test registers the bridge on its own web view and waits for the reply with await. tearDown
 * stops the server, so each test gets a fresh one.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.RequestNetworkBridge
import com.example.niuserver.NiuActivityServer
import com.ss.android.ugc.aweme.niu.ExampleHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Pages send their own requests through the SDK's network client to the activity server:
 * web pages through niuRequestNetwork.
 */
@RunWith(RobolectricTestRunner::class)
class PageRequestTest {

    private lateinit var server: NiuActivityServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.configure(app)
        server = NiuActivityServer.start(File(javaClass.getResource("/niuserver/data.json")!!.toURI())).pointClient()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Polls up to 500 rounds of idling the main looper, so callbacks posted to the main thread
     * run, then sleeping 10 ms, which is about 5 s in all. It returns the first non-null value and
     * fails with "no reply" otherwise.
     */
    private fun <T> await(get: () -> T?): T {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no reply")
    }

    @Test
    fun webPageRequestReachesTheServerAndGetsItsAnswer() {
        val webView = WebView(activity)
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(RequestNetworkBridge(), webView)
        var reply: BridgeResult? = null
        val data = JSONObject().put("url", "https://api.example/luckycat/aweme/v1/task/page").put("method", "get")
        // The bridge reads its arguments from the "data" key, and the callback keeps the reply for
        // await.
        JsBridgeManager.INSTANCE.delegateMessage(webView, "niuRequestNetwork", JSONObject().put("data", data), activity) { reply = it }
        val result = await { reply }
        // Code 1 is the bridge's success, and res_data holds the server's body with err_no 0.
        assertEquals(1, result.code)
        assertEquals(0, result.data!!.getJSONObject("res_data").getInt("err_no"))
        // The server logged this path, so the answer came from it and not from a local shortcut.
        assertNotNull(server.lastRequest("/luckycat/aweme/v1/task/page"))

        var bad: BridgeResult? = null
        // data.put changes the same object, so this call sends the same url with method "put",
        // which the bridge refuses with a message instead of sending it.
        JsBridgeManager.INSTANCE.delegateMessage(webView, "niuRequestNetwork", JSONObject().put("data", data.put("method", "put")), activity) { bad = it }
        assertEquals("method put is invalid", await { bad }.message)
    }
}
