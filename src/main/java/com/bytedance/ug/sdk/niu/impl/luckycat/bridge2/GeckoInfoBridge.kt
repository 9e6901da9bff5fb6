/*
 * Reuses GetGeckoInfoBridge.geckoInfo for this bridge style and replies with its map under code 1.
 * A channels value that is missing or not an array reaches geckoInfo as null, so every enabled
 * channel is reported.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.GetGeckoInfoBridge
import org.json.JSONObject

/**
 * luckycatGetGeckoInfo
 */
class GeckoInfoBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        sendResultData(1, GetGeckoInfoBridge.geckoInfo(params.optJSONArray("channels")), callbackId)
    }
}
