/*
 * Bridge method niu.getDeviceInfo, answering with is_low_phone from StorageUtil and device_score
 * from HostAppConfig.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.method

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

/**
 * niu.getDeviceInfo: the same {is_low_phone, device_score} web pages get from luckycatGetDeviceInfo.
 */
class GetDeviceInfoMethod : XCoreBridgeMethod() {
    override val name = "niu.getDeviceInfo"
    override val access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // Params are ignored, and both values are read anew on each call.
        onSuccess(callback, mapOf("is_low_phone" to StorageUtil.isLowPhone(), "device_score" to HostAppConfig.getDeviceScore()))
    }
}
