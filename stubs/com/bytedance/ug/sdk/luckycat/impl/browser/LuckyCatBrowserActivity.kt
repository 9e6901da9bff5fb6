// Stand-in for the web container's browser page: a WebView that loads the page through the
// activity SDK's hooks (web view setup, resource interception, error view), registers the page's
// bridges (LuckyCat handlers by name, BDBridge modules) and dispatches each page message
// {__msg_type, __callback_id, func, params} by its name; replies go back to the page as
// JSBridge._handleMessageFromApp({__msg_type: "callback", __callback_id, __params}).
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.IJsMessageCallBack
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.JsMessage
import org.json.JSONObject

class LuckyCatBrowserActivity : Activity(), ILuckyCatJsBridgeCallback, LifecycleOwner {

    lateinit var webView: WebView
        private set
    private val handlers = LinkedHashMap<String, IJsMessageCallBack>()
    private val pageLifecycle = PageLifecycle(this)
    private var curUrl: String? = null
    private val main = Handler(Looper.getMainLooper())

    override val lifecycle: Lifecycle get() = pageLifecycle

    fun getCurUrl() = curUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = LuckyCatSDK.getLuckyCatNiuConfig()
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        config?.initWebView(webView)
        webView.addJavascriptInterface(PageChannel(), "LuckyCatBridge")
        config?.registerJsBridge(this, webView, handlers, this)
        config?.registerBridge(webView, pageLifecycle)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? =
                config?.shouldInterceptRequest(view, request.url.toString(), true, true)?.mWebResourceResponse

            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                if (request.isForMainFrame) config?.getErrorView(this@LuckyCatBrowserActivity)?.let { setContentView(it.getView()) }
            }
        }
        curUrl = intent.getStringExtra(EXTRA_URL)
        synchronized(pages) { pages.add(this) }
        pageLifecycle.moveTo(Lifecycle.Event.ON_CREATE)
        curUrl?.let { webView.loadUrl(it) }
        config?.onLuckyCatPageShow(false, config.isNiuPage(curUrl))
    }

    override fun onResume() {
        super.onResume()
        pageLifecycle.moveTo(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        pageLifecycle.moveTo(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onDestroy() {
        pageLifecycle.moveTo(Lifecycle.Event.ON_DESTROY)
        synchronized(pages) { pages.remove(this) }
        JsBridgeManager.INSTANCE.unregisterJsBridge(webView)
        super.onDestroy()
    }

    /** One message from the page; handlers registered by name first, then the BDBridge modules. */
    fun onPageMessage(message: String) {
        val msg = JsMessage.parse(JSONObject(message))
        val func = msg.func ?: return
        val handler = handlers[func]
        if (handler != null) {
            handler.processJsMsg(msg, JSONObject())
            return
        }
        JsBridgeManager.INSTANCE.delegateMessage(webView, func, msg.params ?: JSONObject(), this) {
            sendCallbackMsg(msg.callbackId, it.toJSON())
        }
    }

    override fun sendCallbackMsg(callbackId: String?, data: JSONObject?) {
        val reply = JSONObject().put("__msg_type", "callback").put("__callback_id", callbackId).put("__params", data ?: JSONObject())
        main.post { webView.evaluateJavascript("javascript:JSBridge._handleMessageFromApp($reply)", null) }
    }

    private inner class PageChannel {
        @JavascriptInterface
        fun postMessage(message: String) {
            main.post { onPageMessage(message) }
        }
    }

    /** The page's lifecycle for observers the bridges add. */
    private class PageLifecycle(private val owner: LifecycleOwner) : Lifecycle() {
        private val observers = ArrayList<LifecycleObserver>()
        private var state = State.INITIALIZED

        override val currentState: State get() = state

        override fun addObserver(observer: LifecycleObserver) {
            observers.add(observer)
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }

        fun moveTo(event: Event) {
            state = event.targetState
            observers.toList().forEach { (it as? LifecycleEventObserver)?.onStateChanged(owner, event) }
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        private val pages = ArrayList<LuckyCatBrowserActivity>()

        @JvmStatic
        fun openWebViews(): List<WebView> = synchronized(pages) { pages.map { it.webView } }
    }
}
