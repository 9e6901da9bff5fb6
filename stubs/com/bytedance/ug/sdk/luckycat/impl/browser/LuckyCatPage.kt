// Stand-in for the web container's page core, used by its browser activity and by web fragments:
// a WebView set up through the activity SDK's hooks (web view setup, resource interception, error
// view) with the page's bridges registered (LuckyCat handlers by name, BDBridge modules). Each page
// message {__msg_type, __callback_id, func, params} is dispatched by its name; replies go back to
// the page as JSBridge._handleMessageFromApp({__msg_type: "callback", __callback_id, __params}).
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.app.Activity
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

class LuckyCatPage(private val activity: Activity) : ILuckyCatJsBridgeCallback, LifecycleOwner {

    val webView = WebView(activity)
    var url: String? = null
        private set
    private val handlers = LinkedHashMap<String, IJsMessageCallBack>()
    private val pageLifecycle = PageLifecycle(this)
    private val main = Handler(Looper.getMainLooper())

    override val lifecycle: Lifecycle get() = pageLifecycle

    init {
        val config = LuckyCatSDK.getLuckyCatNiuConfig()
        webView.settings.javaScriptEnabled = true
        config?.initWebView(webView)
        webView.addJavascriptInterface(PageChannel(), "LuckyCatBridge")
        config?.registerJsBridge(activity, webView, handlers, this)
        config?.registerBridge(webView, pageLifecycle)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? =
                config?.shouldInterceptRequest(view, request.url.toString(), true, true)?.mWebResourceResponse

            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                if (request.isForMainFrame) config?.getErrorView(activity)?.let { activity.setContentView(it.getView()) }
            }
        }
        synchronized(pages) { pages.add(this) }
        pageLifecycle.moveTo(Lifecycle.Event.ON_CREATE)
    }

    fun load(url: String?, isTaskTab: Boolean) {
        this.url = url
        url?.let { webView.loadUrl(it) }
        LuckyCatSDK.getLuckyCatNiuConfig()?.let { it.onLuckyCatPageShow(isTaskTab, it.isNiuPage(url)) }
    }

    fun moveTo(event: Lifecycle.Event) {
        pageLifecycle.moveTo(event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            synchronized(pages) { pages.remove(this) }
            JsBridgeManager.INSTANCE.unregisterJsBridge(webView)
        }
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
        JsBridgeManager.INSTANCE.delegateMessage(webView, func, msg.params ?: JSONObject(), activity) {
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
        private val pages = ArrayList<LuckyCatPage>()

        @JvmStatic
        fun openWebViews(): List<WebView> = synchronized(pages) { pages.map { it.webView } }
    }
}
