// Stand-in for the web container's hook interface through which the activity SDK customises pages.
package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.bytedance.ug.sdk.luckycat.api.model.LuckyCatWebResourceResponse
import com.bytedance.ug.sdk.luckycat.api.view.IErrorView
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.IJsMessageCallBack
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import org.json.JSONObject

interface ILuckyCatNiuConfig {
    fun isNiuPage(url: String?): Boolean
    fun isEnableJsBridge3(): Boolean
    fun isNiuActivate(): Boolean
    fun shouldInterceptRequest(view: WebView?, url: String?, useBuildInResource: Boolean, htmlUseBuildInResource: Boolean): LuckyCatWebResourceResponse?
    fun getNiuMainUrl(): String
    fun registerJsBridge(activity: Activity?, webView: WebView?, jsBridgeMap: MutableMap<String, IJsMessageCallBack>?, callback: ILuckyCatJsBridgeCallback?)
    fun getErrorView(context: Context?): IErrorView?
    fun getExtraConfig(): JSONObject
    fun convertSchema(context: Context?, schema: String?): String?
    fun replaceLuckyCatUrl2NiuUrl(context: Context?, schema: String?): String?
    fun isNiuSchema(context: Context?, schema: String?): Boolean
    fun addNiuPageUrlParams(url: String?): String?
    fun getNiuWebViewWindowProperty(): JSONObject?
    fun getMainPageRequests(): List<JSONObject>
    fun getHideLoadingDelayTime(): Long
    fun onLuckyCatPageShow(isTaskTab: Boolean, isNiuPage: Boolean)
    fun showDebugTool()
    fun isEnableNiuPrefetch(): Boolean
    fun isEnableInsertDataToFEWindow(): Boolean
    fun getNiuDomain(): String
    fun getNiuSafeDomain(): List<String>?
    fun isEnableAutoDownloadInMarket(): Boolean
    fun filterNiuUrl(url: String?): String?
    fun enablePreloadWebView(): Boolean
    fun isDisableHybridMonitorFeedback(): Boolean
    fun getDisableHybridMonitorServiceList(): List<String>?
    fun isDisableHybridMonitor(): Boolean
    fun getNiuBlockRequest(): Boolean
    fun registerBridge(webView: WebView?, lifecycle: Lifecycle)
    fun isCacheFragmentShow(): Boolean
    fun getNiuSDKLoadingTime(): Long
    fun getRenderProcessGoneMode(): Int
    fun initWebView(webView: WebView?)
}
