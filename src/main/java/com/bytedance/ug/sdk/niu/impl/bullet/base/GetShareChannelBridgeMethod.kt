/*
 * Handles "niu.getShareChannel". PanelParams parsed from the raw map go to the subclass's execute,
 * whose Callback2 reports either a ChannelListResult, sent to the caller as a map, or its own
 * failure code and message. A null parse result answers -3 and a null converted map answers -5.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.PanelParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.ChannelListResult

abstract class GetShareChannelBridgeMethod : XCoreBridgeMethod() {

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PROTECT

    override val name: String
        get() = "niu.getShareChannel"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // -3: the params could not be parsed
        val iParams = PanelParams.parse(params) ?: return onFailure(
            callback,
            -3
        )
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: ChannelListResult, msg: String) {
                val map = ChannelListResult.toMap(result)
                if (map == null) {
                    // -5: the result could not be converted
                    onFailure(callback, -5)
                    return
                }

                onSuccess(callback, map, msg)
            }

            override fun onFailure(code: Int, msg: String) {
                // The qualified call forwards the subclass's code and message unchanged to the
                // outer three-argument onFailure, which answers the caller.
                this@GetShareChannelBridgeMethod.onFailure(callback, code, msg)
            }
        }, type)
    }

    abstract fun execute(
        params: PanelParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        fun onSuccess(result: ChannelListResult, msg: String = "")

        // Unlike -3 and -5, these codes come from the subclass rather than from this class.
        fun onFailure(code: Int, msg: String)
    }

}
