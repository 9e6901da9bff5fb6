/*
 * Exposes a bridge call named "niu.share" and leaves the actual sharing to subclasses through
 * doShare. handle turns the incoming map into ShareParams and passes doShare an anonymous
 * ShareCallback. That callback relays errors unchanged to the framework callback. On success it
 * reports failure code -5 when the StatusResult converts to no map.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethod.Access
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.ShareParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.StatusResult

abstract class ShareBridgeMethod : XCoreBridgeMethod() {

    override val name: String
        get() = "niu.share"

    abstract fun doShare(
        params: ShareParams,
        callback: ShareCallback,
        type: XBridgePlatformType
    )

    override val access: Access
        get() = Access.PROTECT

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        doShare(ShareParams.fromParams(params), object : ShareCallback {
            override fun onSuccess(result: StatusResult, msg: String) {
                StatusResult.toMap(result)?.let {
                    // The qualifier is needed because inside the anonymous ShareCallback a bare
                    // onSuccess would resolve to the callback's own onSuccess, not the bridge
                    // method's reply.
                    this@ShareBridgeMethod.onSuccess(callback, it, msg)
                } ?: onFailure(callback, -5)
            }

            override fun onError(code: Int, msg: String) {
                onFailure(callback, code, msg)
            }
        }, type)
    }

    interface ShareCallback {
        /**
         * The default empty message lets implementations report success with just a result.
         */
        fun onSuccess(result: StatusResult, msg: String = "")
        fun onError(code: Int, msg: String)
    }
}
