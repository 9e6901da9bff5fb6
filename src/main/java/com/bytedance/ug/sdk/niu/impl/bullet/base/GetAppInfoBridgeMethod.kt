/*
 * Passes the "x.getAppInfo" bridge call to a subclass. handle converts the raw params with
 * XGetAppInfoMethodParamModel.convert, calls the abstract execute with a Callback2, and turns the
 * AppInfoResult reported there into a map for the caller's callback. Callback2 declares only a
 * success method.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.params.XGetAppInfoMethodParamModel
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.AppInfoResult

abstract class GetAppInfoBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "x.getAppInfo"

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val iParams = XGetAppInfoMethodParamModel.convert(params)
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: AppInfoResult, msg: String) {
                val map = AppInfoResult.toMap(result)
                if (map == null) {
                    // -5: the result could not be converted
                    onFailure(callback, -5)
                    // Returning here means the caller gets only the -5 failure, with no success
                    // after it.
                    return
                }

                onSuccess(callback, map, msg)
            }
        }, type)
    }


    abstract fun execute(
        params: XGetAppInfoMethodParamModel,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        // msg defaults to an empty string, so execute can call onSuccess(result) alone.
        fun onSuccess(result: AppInfoResult, msg: String = "")
    }

}
