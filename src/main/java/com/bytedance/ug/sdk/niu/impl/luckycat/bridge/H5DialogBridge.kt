/*
 * Handles the page's "niuShowH5DialogAction" call in two modes. A "check" type reads the current
 * H5 dialog key from DialogActivityManager and returns it as {"key": ...}. Any other type,
 * including the empty default, is forwarded with its priority and key to H5DialogRequestManager.
 * Both branches reply with success.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager
import com.bytedance.ug.sdk.niu.impl.dialog.H5DialogRequestManager
import org.json.JSONException
import org.json.JSONObject

class H5DialogBridge {
    companion object

    @BridgeMethod("niuShowH5DialogAction")
    fun niuShowH5DialogAction(
        @BridgeParam(value = "type", defaultString = "") type: String?,
        @BridgeParam(value = "key", defaultString = "") key: String?,
        @BridgeParam(value = "priority", defaultString = "") priority: String?,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        // Without a bridge context there is nowhere to send a reply, so the call is dropped
        // silently.
        bridgeContext ?: return

        if ("check" == type) {
            val h5DialogKey = DialogActivityManager.findH5DialogKey()
            val data = JSONObject()
            try {
                data.put("key", h5DialogKey)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, data))

            NiuLogger.info("NiuShowH5DialogActionBridge", "type= $type, h5DialogKey= $h5DialogKey")
        } else {
            // Type, priority and key are passed through unchecked, and the success reply says
            // nothing about what the dispatch did.
            H5DialogRequestManager.getInstance().dispatchEvent(type, priority, key)
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, message = "success"))
        }
    }
}
