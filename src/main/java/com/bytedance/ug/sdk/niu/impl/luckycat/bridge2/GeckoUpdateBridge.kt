/*
 * Does the same as UpdateGeckoInfoBridge for this bridge style: it requests a forced update with
 * the source "jsb" and replies success at once, before any channel is updated.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.luckycat.config.LuckyCatGeckoManager
import org.json.JSONObject

/**
 * luckycatUpdateGeckoInfo
 */
class GeckoUpdateBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        LuckyCatGeckoManager.tryUpdate(true, "jsb")
        sendResultMessage(1, "success", callbackId)
    }
}
