/*
 * Requests write access to external storage for the calling activity and replies success with an
 * empty JSON object.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.Manifest
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import org.json.JSONObject

class StoragePermissionBridge2 {
    @BridgeMethod("niuOpenStoragePermission")
    fun niuOpenStoragePermission(@BridgeContext context: IBridgeContext?) {
        if (context == null) return
        // The reply goes out right after the request is issued rather than from the permission
        // callback, so it does not say whether access was granted.
        LuckyCatConfigManager.getInstance().requestPermissions(context.activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), StoragePermissionResultCallback())
        context.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, JSONObject()))
    }

    private class StoragePermissionResultCallback : IPermissionsResultCallback{
        override fun onGranted() {
        }

        override fun onDenied(permission: String?) {
        }
    }

    companion object BridgeCompanion
}
