// Stand-in for BDBridge's web view bridge manager: bridge modules are registered per WebView, a
// page call is dispatched by its name to the module method (found through a generated index such
// as BridgeIndex_niu, else through its @BridgeMethod annotation), params are filled from the
// page's JSON by key, and the method's BridgeResult is handed back. Events must be registered
// before they reach a page.
package com.bytedance.sdk.bridge.js

import android.app.Activity
import android.webkit.WebView
import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.BridgeParamInfo
import com.bytedance.sdk.bridge.IBridgeIndex
import com.bytedance.sdk.bridge.SubscriberInfo
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.WeakHashMap

class JsBridgeManager private constructor() {

    private val modules = WeakHashMap<WebView, MutableList<Any>>()
    private val events = HashMap<String, String>()
    private val indexes: List<IBridgeIndex> by lazy {
        INDEX_CLASSES.mapNotNull { runCatching { Class.forName(it).getDeclaredConstructor().newInstance() as IBridgeIndex }.getOrNull() }
    }

    fun registerJsBridgeWithWebView(module: Any, webView: WebView) {
        synchronized(modules) { modules.getOrPut(webView) { ArrayList() }.add(module) }
    }

    fun unregisterJsBridge(webView: WebView) {
        synchronized(modules) { modules.remove(webView) }
    }

    fun registerJsEvent(name: String, privilege: String) {
        events[name] = privilege
    }

    fun isJsEventRegistered(name: String) = events.containsKey(name)

    /** Sends a registered event to the page; returns false for an unregistered one. */
    fun sendEvent(name: String, data: JSONObject?, webView: WebView): Boolean {
        if (!isJsEventRegistered(name)) return false
        val msg = JSONObject().put("__msg_type", "event").put("__event_id", name).put("__params", data ?: JSONObject())
        webView.evaluateJavascript("javascript:window.JSBridge && JSBridge._handleMessageFromApp($msg)", null)
        return true
    }

    /** Runs the module method the page calls by name; false when no registered module has it. */
    fun delegateMessage(webView: WebView, name: String, params: JSONObject, activity: Activity?, reply: (BridgeResult) -> Unit): Boolean {
        val candidates = synchronized(modules) { modules[webView]?.toList() } ?: emptyList()
        for (module in candidates.asReversed()) {
            val info = findMethod(module.javaClass, name) ?: continue
            val context = object : IBridgeContext {
                override val activity: Activity? = activity
                override val webView: WebView? = webView
                override fun callback(result: BridgeResult) = reply(result)
            }
            val args = info.params.map { if (it.kind == BridgeParamInfo.CONTEXT) context else readParam(params, it) }
            info.method.isAccessible = true
            info.method.invoke(module, *args.toTypedArray())
            return true
        }
        reply(BridgeResult.createErrorResult("bridge $name not registered", null))
        return false
    }

    private fun findMethod(clazz: Class<*>, name: String): BridgeMethodInfo? {
        val fromIndex = HashMap<Class<*>, SubscriberInfo>()
        indexes.forEach { it.getSubscriberInfoMap(fromIndex, name) }
        fromIndex[clazz]?.getMethodInfo(name)?.let { return it }
        for (method in clazz.methods) {
            val annotation = method.getAnnotation(BridgeMethod::class.java) ?: continue
            if (annotation.value != name) continue
            val params = method.parameterAnnotations.mapIndexed { i, annotations ->
                val param = annotations.filterIsInstance<BridgeParam>().firstOrNull()
                when {
                    annotations.any { it is BridgeContext } || param == null -> BridgeParamInfo(BridgeParamInfo.CONTEXT)
                    else -> BridgeParamInfo(BridgeParamInfo.PARAM, method.parameterTypes[i], param.value, defaultOf(method.parameterTypes[i], param), false)
                }
            }
            return BridgeMethodInfo(method, name, annotation.privilege, annotation.sync, params.toTypedArray())
        }
        return null
    }

    private fun defaultOf(type: Class<*>, param: BridgeParam): Any? = when (type) {
        String::class.java -> param.defaultString
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> param.defaultInt
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> param.defaultLong
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> param.defaultBoolean
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> param.defaultDouble
        else -> null
    }

    private fun readParam(params: JSONObject, info: BridgeParamInfo): Any? {
        val type = info.type
        val present = params.has(info.name) && !params.isNull(info.name)
        return when (type) {
            String::class.java -> if (present) params.optString(info.name) else info.defaultValue
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> if (present) params.optInt(info.name) else info.defaultValue ?: 0
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> if (present) params.optLong(info.name) else info.defaultValue ?: 0L
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> if (present) params.optBoolean(info.name) else info.defaultValue ?: false
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> if (present) params.optDouble(info.name) else info.defaultValue ?: 0.0
            JSONObject::class.java -> params.optJSONObject(info.name)
            JSONArray::class.java -> params.optJSONArray(info.name)
            else -> if (present) params.opt(info.name) else info.defaultValue
        }
    }

    companion object {
        private val INDEX_CLASSES = listOf("com.bytedance.sdk.bridge.BridgeIndex_niu")

        @JvmField
        val INSTANCE = JsBridgeManager()
    }
}
