/*
 * Bridge method niu.getNetworkStatus, answering with net_type from StorageUtil.getNetType, read at
 * each call.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.method

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

/**
 * niu.getNetworkStatus: {net_type}.
 */
class GetNetworkStatusMethod : XCoreBridgeMethod() {
    override val name = "niu.getNetworkStatus"
    override val access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // Params are ignored, and the map holds only this one key.
        onSuccess(callback, mapOf("net_type" to StorageUtil.getNetType()))
    }
}
