/*
 * Hides the cached preloaded fragment and replies code 1, or code 0 if hiding throws.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager
import org.json.JSONObject

class LuckyCatSyncHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {

    /**
     * func and params are unused, and the reply msg is always empty.
     */
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        try {
            PreloadPageManager.hideCachedFragment(null)
            sendResultMessage(1, "", callbackId)
        } catch (t: Throwable) {
            sendResultMessage(0, "", callbackId)
        }
    }

}
