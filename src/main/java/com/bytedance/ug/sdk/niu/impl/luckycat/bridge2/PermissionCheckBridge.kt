/*
 * Tells the page whether the activity holds write-external-storage permission, as determined by
 * LuckyCatConfigManager.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.Manifest
import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

class PermissionCheckBridge(activity: Activity, jsBridgeCallback: ILuckyCatJsBridgeCallback) :
    AbstractJsBridgeHandler(activity, jsBridgeCallback) {

    companion object {}

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val isGranted =
            LuckyCatConfigManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val resultObject = JSONObject()
        // The answer is an int, 1 for granted and 0 otherwise, not a JSON boolean. It is always
        // wrapped in a status-1 result, so 0 here means "not granted", not a bridge failure.
        resultObject.put("permission", if (isGranted) 1 else 0)

        sendResultData(1, resultObject, callbackId)
    }
}
