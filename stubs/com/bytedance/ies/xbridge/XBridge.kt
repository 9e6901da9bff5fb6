// Stand-in for the XBridge registry of the Lynx/Bullet container: methods are registered by class
// and a page call is dispatched by the method's name, with the page's JSON params; the reply map
// goes back to the caller.
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import org.json.JSONObject

object XBridge {

    private val methods = LinkedHashMap<String, Class<out XBridgeMethod>>()

    @JvmStatic
    fun registerMethod(clazz: Class<out XBridgeMethod>) {
        methods[clazz.getDeclaredConstructor().newInstance().name] = clazz
    }

    @JvmStatic
    fun isRegistered(name: String) = methods.containsKey(name)

    /** A name nobody registered answers code -2; providers are what the method may ask for (a Context). */
    @JvmStatic
    fun handleCall(name: String, params: JSONObject, type: XBridgePlatformType, providers: List<Any>, reply: (Map<String, Any?>) -> Unit) {
        val clazz = methods[name] ?: return reply(mapOf("code" to -2, "msg" to "method $name not registered"))
        val method = clazz.getDeclaredConstructor().newInstance()
        (method as? XCoreBridgeMethod)?.contextProviders = providers
        method.handle(JsonReadableMap(params), object : XBridgeMethod.Callback {
            override fun invoke(data: Map<String, Any?>) = reply(data)
        }, type)
    }
}
