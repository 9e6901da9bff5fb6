/*
 * Opens an app market page for a package named by a web page, then reports back to that page. It
 * validates pkg_name and hands the package and an optional scene to MarketLauncher. Its listener
 * answers the page's callback with code 1 when visibility is reported as true and 0 otherwise.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.MarketLauncher
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.VisibilityListener
import org.json.JSONObject

/**
 * 跳转应用市场 JSB
 */
class AppMarketBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    companion object {
        /**
         * The name this handler is exposed under; Java reads it as a static, and only this class
         * can change it.
         */
        @JvmStatic var bridgeName: String = "luckycatOpenAppMarketV2"
            private set
    }

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val pkgName = params.optString("pkg_name")
        // An absent pkg_name reads as an empty string, so a missing name and an empty one both end
        // here with code 0.
        if (TextUtils.isEmpty(pkgName)) {
            sendResultMessage(0, "pkg name is null", callbackId)
            return
        }

        // scene defaults to 0 when absent.
        val scene = params.optInt("scene", 0)
        MarketLauncher.launchMarket(
            activity,
            pkgName,
            scene,
            object : VisibilityListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        sendResultMessage(1, "success", callbackId)
                    } else {
                        sendResultMessage(0, "fail", callbackId)
                    }
                }
            }
        )
    }
}
