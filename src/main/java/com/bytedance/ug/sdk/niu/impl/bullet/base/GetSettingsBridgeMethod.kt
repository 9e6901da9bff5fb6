/*
 * Handles "niu.getSettings". handle parses the raw map into TripleKeyParams, runs the subclass's
 * execute, and converts the ValueResult it reports into the caller's success map. There are two
 * failure codes: -3 when parsing yields null and -5 when conversion does.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.TripleKeyParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.ValueResult

abstract class GetSettingsBridgeMethod : XCoreBridgeMethod() {

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override val name: String = "niu.getSettings"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // -3: the params could not be parsed
        val iParams = TripleKeyParams.parse(params) ?: return onFailure(
            callback,
            -3
        )
        // execute is reached only with non-null params, because the ?: return above ends handle
        // before any subclass code runs.
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: ValueResult, msg: String) {
                val map = ValueResult.toMap(result)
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
        params: TripleKeyParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        // msg defaults to an empty string for bare onSuccess(result) calls.
        fun onSuccess(result: ValueResult, msg: String = "")
    }
}
