/*
 * Handles "niu.login". handle parses PlatformParams from the raw map, runs the subclass's execute,
 * and forwards its outcome: on success it converts an XLoginMethodResultModel into a map, and on
 * failure it passes the code and message through. A null converted map is reported as -5.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.results.XLoginMethodResultModel
import com.bytedance.ug.sdk.niu.impl.bullet.params.PlatformParams

abstract class LoginBridgeMethod : XCoreBridgeMethod() {

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override val name: String = "niu.login"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // Parsing has no -3 branch here; the result goes to execute without a null check.
        val iParams = PlatformParams.parse(params)
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: XLoginMethodResultModel, msg: String) {
                val map = XLoginMethodResultModel.convert(result)
                if (map == null) {
                    // -5: the result could not be converted
                    onFailure(callback, -5)
                    return
                }

                onSuccess(callback, map, msg)
            }

            override fun onFailure(code: Int, msg: String) {
                // The subclass's code and message reach the caller unchanged.
                this@LoginBridgeMethod.onFailure(callback, code, msg)
            }
        }, type)
    }


    abstract fun execute(
        params: PlatformParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        // msg defaults to an empty string, so onSuccess(result) alone is enough.
        fun onSuccess(result: XLoginMethodResultModel, msg: String = "")

        fun onFailure(code: Int, msg: String)
    }

}
