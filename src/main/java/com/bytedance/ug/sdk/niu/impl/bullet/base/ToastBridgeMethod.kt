/*
 * Exposes a bridge call named "niu.showToast" and leaves the toast display to subclasses through
 * doShowToast. handle first parses the map into MessageParams. If parsing yields null, it replies
 * with failure code -3 and doShowToast never runs. Otherwise an anonymous ToastCallback turns the
 * result model into a map for success, or reports -5 when conversion yields null. Errors are
 * forwarded with their own code and message.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethod.Access
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.results.XShowToastMethodResultModel
import com.bytedance.ug.sdk.niu.impl.bullet.params.MessageParams

/**
 * Description: Toast显示
 */
abstract class ToastBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "niu.showToast"

    abstract fun doShowToast(
        params: MessageParams,
        callback: ToastCallback,
        type: XBridgePlatformType
    )

    override val access: Access = Access.PROTECT

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // The type is nullable because fromParams may reject the input map.
        val messageParams: MessageParams? = MessageParams.fromParams(params)
        if (messageParams == null) {
            onFailure(callback, -3)
            return
        }
        doShowToast(
            messageParams,
            object : ToastCallback {
                override fun onResult(result: XShowToastMethodResultModel, msg: String) {
                    XShowToastMethodResultModel.convert(result)?.let {
                        // A bare onSuccess works here because ToastCallback declares no member of
                        // that name, so it resolves to the enclosing bridge method.
                        onSuccess(callback, it, msg)
                    } ?: onFailure(callback, -5)
                }

                override fun onError(code: Int, msg: String) {
                    onFailure(callback, code, msg)
                }
            },
            type
        )
    }

    interface ToastCallback {
        fun onResult(
            result: XShowToastMethodResultModel,
            msg: String
        )

        fun onError(code: Int, msg: String)
    }
}
