/*
 * Handles "niu.request". RequestParams parsed from the raw map go to the subclass's execute, and
 * the XRequestMethodResultModel it reports is converted into the caller's map. Failures can carry
 * a model too, so the caller may receive response data along with a failure code. Null params
 * answer -3 and a null converted success map answers -5.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.results.XRequestMethodResultModel
import com.bytedance.ug.sdk.niu.impl.bullet.params.RequestParams
import java.util.LinkedHashMap

abstract class RequestBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "niu.request"

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // -3: the params could not be parsed
        val iParams = RequestParams.parse(params) ?: return onFailure(
            callback,
            -3
        )
        execute(iParams, object : Callback2 {
            override fun onSuccess(result: XRequestMethodResultModel, msg: String) {
                val map = XRequestMethodResultModel.convert(result)
                if (map == null) {
                    // -5: the result could not be converted
                    onFailure(callback, -5)
                    return
                }

                onSuccess(callback, map, msg)
            }

            override fun onFailure(code: Int, msg: String, model: XRequestMethodResultModel?) {
                // With no model the data is an empty LinkedHashMap. A bare onFailure(500)
                // therefore reaches the caller as code 500 with an empty message and an empty map.
                val map = if (model != null) XRequestMethodResultModel.convert(model) else LinkedHashMap<String, Any>()
                if (map == null) {
                    // Only a model whose conversion yields null lands here. The failure then goes
                    // out with its own code and no data map; it is not switched to -5.
                    onFailure(callback, code, msg)
                    return
                }

                onFailure(callback, code, msg, map)
            }
        }, type)
    }


    abstract fun execute(
        params: RequestParams,
        callback: Callback2,
        type: XBridgePlatformType
    )

    interface Callback2 {
        fun onSuccess(result: XRequestMethodResultModel, msg: String = "")

        fun onFailure(
            code: Int,
            msg: String = "",
            model: XRequestMethodResultModel? = null
        )
    }

}
