/*
 * Calls DataUnionFacade.syncToClipboard and then replies success with the message "success"; the
 * reply carries nothing from the sync.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuPersistTokenToClipboard
 */
class ClipboardTokenBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        DataUnionFacade.syncToClipboard()
        sendResultMessage(1, "success", callbackId)
    }
}
