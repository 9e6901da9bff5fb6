// Stand-in for BDBridge's call context: the page's activity and web view, and the way back.
package com.bytedance.sdk.bridge.model

import android.app.Activity
import android.webkit.WebView

interface IBridgeContext {
    val activity: Activity?
    val webView: WebView?
    fun callback(result: BridgeResult)
}
