/*
 * Reports is_low_phone from StorageUtil and device_score from HostAppConfig under the bridge name
 * luckycatGetDeviceInfo.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

/**
 * 获取设备信息
 */
class DeviceInfoBridge {

    @BridgeMethod("luckycatGetDeviceInfo")
    fun getDeviceInfo(@BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.let {
            val info = JSONObject()
            info.put("is_low_phone", StorageUtil.isLowPhone())
            info.put("device_score", HostAppConfig.getDeviceScore())
            // There is no fail branch; once both values are in, the reply is success.
            bridgeContext.callback(createResult(BridgeConstant.RESULT_SUCCESS, info))
        }
    }

}
