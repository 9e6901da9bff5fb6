/*
 * Handles "niu.getRainPrectx". Raw params are parsed into RainIdParams, the subclass's execute
 * does the work, and the PreContextResult it reports is converted and sent to the caller as a
 * success.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.RainIdParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.PreContextResult

/**
 * Base for "niu.getRainPrectx". The caller receives exactly the map that
 * PreContextResult.toMap returns.
 */
abstract class GetRainPrectxBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "niu.getRainPrectx"

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // There is no failure branch for parsing; whatever parse returns goes straight to execute.
        val iParams = RainIdParams.parse(params)
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: PreContextResult, msg: String) {
                onSuccess(callback, PreContextResult.toMap(result), msg)
            }
        }, type)
    }


    abstract fun execute(
        params: RainIdParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        // msg has no default here, and Callback2 has no failure method, so a subclass can only
        // report success.
        fun onSuccess(result: PreContextResult, msg: String)
    }

}
