// Stand-in for XBridge's "x.getUserInfo" contract: typed params in, a typed user-info result out.
package com.bytedance.ies.xbridge.bridgeInterfaces

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XGetUserInfoMethodParamModel
import com.bytedance.ies.xbridge.model.results.XGetUserInfoMethodResultModel

abstract class IXGetUserInfoMethod : XCoreBridgeMethod() {

    override val name: String = "x.getUserInfo"

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    abstract fun handle(params: XGetUserInfoMethodParamModel, callback: XGetUserInfoCallback, type: XBridgePlatformType)

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        handle(XGetUserInfoMethodParamModel(), object : XGetUserInfoCallback {
            override fun onSuccess(result: XGetUserInfoMethodResultModel, msg: String) {
                onSuccess(callback, XGetUserInfoMethodResultModel.convert(result), msg)
            }

            override fun onFailure(code: Int, msg: String) {
                onFailure(callback, code, msg)
            }
        }, type)
    }

    interface XGetUserInfoCallback {
        fun onSuccess(result: XGetUserInfoMethodResultModel, msg: String = "")
        fun onFailure(code: Int, msg: String = "")
    }
}
