// Stand-in for XBridge's base method: replies {code, msg, data} (code 1 = success) and hands the
// method the objects its container provides (a Context, an Activity).
package com.bytedance.ies.xbridge.bridgeInterfaces

import com.bytedance.ies.xbridge.XBridgeMethod

abstract class XCoreBridgeMethod : XBridgeMethod {

    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PRIVATE

    var contextProviders: List<Any> = emptyList()

    fun <T> provideContext(clazz: Class<T>): T? = contextProviders.firstOrNull { clazz.isInstance(it) }?.let { clazz.cast(it) }

    fun onSuccess(callback: XBridgeMethod.Callback, data: Map<String, Any>, msg: String = "") {
        callback.invoke(mapOf("code" to 1, "msg" to msg, "data" to data))
    }

    fun onFailure(callback: XBridgeMethod.Callback, code: Int, msg: String = "", data: Map<String, Any>? = null) {
        callback.invoke(mapOf("code" to code, "msg" to msg, "data" to (data ?: emptyMap<String, Any>())))
    }
}
