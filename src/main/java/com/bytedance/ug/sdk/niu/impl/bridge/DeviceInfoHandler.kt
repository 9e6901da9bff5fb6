/*
 * Answers any call routed here with the device's low-phone flag and device score, sent as data
 * with code 1.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

class DeviceInfoHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {

    /**
     * func and params are ignored, so every call gets the same shape of answer and never code 0.
     */
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val data = JSONObject()
        data.put("is_low_phone", StorageUtil.isLowPhone())
        data.put(
            "device_score",
            HostAppConfig.getDeviceScore()
        )
        sendResultData(1, data, callbackId)
    }

}
