/*
 * Handles "niu.setRainBegin". Params parsed by RainIdLookupParams go to the subclass's execute,
 * whose Callback2 reports either success, answered with an empty result map, or a failure code and
 * message passed through unchanged.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.RainIdLookupParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.BlankResult

abstract class SetRainBeginBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "niu.setRainBegin"

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val iParams = RainIdLookupParams.parse(params)
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: BlankResult, msg: String) {
                // result is never read. Every success answers BlankResult.emptyMap(), so nothing
                // the subclass puts in it reaches the caller.
                onSuccess(callback, BlankResult.emptyMap(), msg)
            }

            override fun onFailure(code: Int, msg: String) {
                // This three-argument call is the outer class's onFailure, not the object's own
                // two-argument one.
                onFailure(callback, code, msg)
            }
        }, type)
    }


    abstract fun execute(
        params: RainIdLookupParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        fun onSuccess(result: BlankResult, msg: String = "")

        fun onFailure(code: Int, msg: String)
    }

}
