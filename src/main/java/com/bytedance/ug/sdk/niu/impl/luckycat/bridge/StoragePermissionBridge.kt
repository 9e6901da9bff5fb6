/*
 * Tells the page whether WRITE_EXTERNAL_STORAGE is granted, as permission 1 or 0, checked through
 * LuckyCatConfigManager.hasPermission with the page's activity.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.Manifest
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import org.json.JSONObject

/**
 * 检测 sdcard writable 权限
 */
class StoragePermissionBridge {

    companion object {
        private const val METHOD = "niuStoragePermission"
    }

    @BridgeMethod(METHOD)
    fun niuStoragePermission(@BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.let {
            var permission = if (LuckyCatConfigManager.getInstance()
                    .hasPermission(it.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) 1 else 0
            val info = JSONObject()
            info.put("permission", permission)
            // The reply is success whether or not the permission is held, so the page must read
            // the permission field.
            bridgeContext.callback(createResult(BridgeConstant.RESULT_SUCCESS, info))
        }
    }

}
