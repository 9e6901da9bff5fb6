/*
 * Exposes a web bridge call that asks the SDK config manager to load a plugin for the calling
 * page's activity. The reply is sent later from the load callback, not from the bridge method, and
 * carries a JSON object whose status field is 1 on success or 0 on failure.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import org.json.JSONObject

class BulletPluginBridge {
    @BridgeMethod("niuLoadBulletPlugin")
    fun niuLoadBulletPlugin(@BridgeContext context: IBridgeContext?) {
        // Without a context there is no activity to load for and nowhere to reply, so the call
        // ends with no answer.
        if (context == null) {
            return
        }
        val data = JSONObject()
        NiuSDKConfigManager.getInstance().loadBulletPlugin(context.activity,
                BulletPluginLoadCallback(data, context))
    }

    private class BulletPluginLoadCallback(val json: JSONObject, val bridgeContext: IBridgeContext) : IBulletPluginLoadStatus {
        override fun onLoadSuccess() {
            json.put("status", 1)
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, json))
        }

        override fun onLoadFailed() {
            json.put("status", 0)
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, json))
        }
    }

    companion object BridgeCompanion
}
