/*
 * Answers "niu.getCurrentTime" by having the subclass's execute produce a TimeResult, which handle
 * turns into a map for the caller. A null map is reported as failure -5.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.EmptyParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.TimeResult

abstract class GetCurrentTimeBridgeMethod : XCoreBridgeMethod() {

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override val name: String = "niu.getCurrentTime"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // The incoming params map is never read. execute always gets EmptyParams.create(), so
        // anything the caller sends is dropped.
        val iParams = EmptyParams.create()
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: TimeResult, msg: String) {
                val map = TimeResult.toMap(result)
                if (map == null) {
                    // -5: the result could not be converted
                    onFailure(callback, -5)
                    return
                }

                onSuccess(callback, map, msg)
            }
        }, type)
    }

    abstract fun execute(
        params: EmptyParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        // msg defaults to an empty string, so a bare onSuccess(result) reports success with no
        // message.
        fun onSuccess(result: TimeResult, msg: String = "")
    }
}
