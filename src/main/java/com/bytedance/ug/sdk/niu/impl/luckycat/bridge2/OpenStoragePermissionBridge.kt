/*
 * Asks the LuckyCat config manager to request WRITE_EXTERNAL_STORAGE for the current activity, and
 * answers the page with an empty data object under code 1.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.Manifest
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuOpenStoragePermission: replies as soon as the request is issued, before the user answers.
 */
class OpenStoragePermissionBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        LuckyCatConfigManager.getInstance().requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : IPermissionsResultCallback {
                override fun onGranted() {
                }

                override fun onDenied(permission: String?) {
                }
            })
        // Code 1 says only that the request was issued, not that the permission is held.
        sendResultData(1, JSONObject(), callbackId)
    }
}
