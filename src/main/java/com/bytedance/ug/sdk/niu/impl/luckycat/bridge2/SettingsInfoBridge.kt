/*
 * Splits the key on dots and looks the parts up with StorageUtil.getConfig. A missing or empty key
 * fails with code 0 and the message key_is_null before any lookup.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuGetSettingsInfo: key is a dot path of up to three parts; replies {setting}.
 */
class SettingsInfoBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val key = params.optString("key", "")
        if (TextUtils.isEmpty(key)) {
            sendResultMessage(0, "key_is_null", callbackId)
            return
        }
        val keys = key.split(".")
        // getOrNull passes null for absent parts, so "a.b" becomes getConfig("a", "b", null), and
        // parts after the third are dropped.
        val value = StorageUtil.getConfig(keys.getOrNull(0), keys.getOrNull(1), keys.getOrNull(2))
        // A null value makes put drop the setting key, and the reply is then an empty object under
        // code 1.
        sendResultData(1, JSONObject().put("setting", value), callbackId)
    }
}
