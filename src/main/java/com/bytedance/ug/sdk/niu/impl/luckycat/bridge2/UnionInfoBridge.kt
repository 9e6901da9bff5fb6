/*
 * Collects the act hash from NetworkManager and the device token from the niu DeviceManager into
 * one object and replies with it under code 1.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.base.device.DeviceManager as NiuDeviceManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuGetUnionInfo: replies {act_id, device_token}.
 */
class UnionInfoBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val result = JSONObject()
        try {
            result.put("act_id", NetworkManager.getInstance().niuActHash)
            result.put("device_token", NiuDeviceManager.getInstance().deviceToken)
        } catch (e: Throwable) {
            NiuLogger.error("niu_bridge", e.message, e)
        }
        sendResultData(1, result, callbackId)
    }
}
