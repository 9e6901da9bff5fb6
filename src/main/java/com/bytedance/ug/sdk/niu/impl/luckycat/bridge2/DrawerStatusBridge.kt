/*
 * Passes the page's isOpen flag to NiuPreloadWindowManager's drawer status and replies success
 * with an empty message.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.impl.luckycat.preload.NiuPreloadWindowManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuNotifyDrawerStatus
 */
class DrawerStatusBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        // A missing isOpen counts as closed.
        NiuPreloadWindowManager.getInstance().updateDrawerStatus(params.optBoolean("isOpen", false))
        sendResultMessage(1, "", callbackId)
    }
}
