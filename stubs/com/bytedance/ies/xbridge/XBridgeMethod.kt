// Stand-in for the XBridge method contract of the Lynx/Bullet container: a named method with an
// access level that answers a page call through a callback.
package com.bytedance.ies.xbridge

interface XBridgeMethod {
    val name: String
    val access: Access

    fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType)

    enum class Access(val value: String) { PRIVATE("private"), PROTECT("protected"), PUBLIC("public"), SECURE("secure") }

    interface Callback {
        fun invoke(data: Map<String, Any?>)
    }
}

enum class XBridgePlatformType { NONE, WEB, LYNX, RN, ALL }

enum class XReadableType { Null, Boolean, Int, Number, String, Map, Array }
