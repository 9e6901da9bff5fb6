/*
 * Returns the current activity hash and device token to the web page as a JSON object under act_id
 * and device_token.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.device.DeviceManager as NiuDeviceManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import org.json.JSONObject

class NiuUnionInfoBridge {
    @BridgeMethod("niuGetUnionInfo")
    fun niuGetUnionInfo(@BridgeContext context: IBridgeContext?) {
        if (context == null) return
        val result = JSONObject()
        // If reading either value throws, the error is logged and the reply still reports success
        // with only the fields put before the failure; a throw on device_token leaves just act_id.
        try {
            result.put("act_id", NetworkManager.getInstance().niuActHash)
            result.put("device_token", NiuDeviceManager.getInstance().deviceToken)
        } catch (e: Throwable) {
            NiuLogger.error("niu_bridge", e.message, e)
        }
        context.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, result))
    }

    companion object BridgeCompanion
}
