// Stand-in for the web container's page message: {__msg_type, __callback_id, func, params}.
package com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge

import org.json.JSONObject

class JsMessage(var type: String?, var callbackId: String?, var func: String?, var params: JSONObject?) {

    override fun toString() = "JsMessage(type=$type, callbackId=$callbackId, func=$func, params=$params)"

    companion object {
        @JvmStatic
        fun parse(json: JSONObject) = JsMessage(
            json.optString("__msg_type", "call"), json.optString("__callback_id"), json.optString("func"), json.optJSONObject("params")
        )
    }
}

/** A handler for one page method name; true when it answered synchronously into res. */
interface IJsMessageCallBack {
    fun processJsMsg(msg: JsMessage?, res: JSONObject?): Boolean
}

/** The way back to the page: the reply for a callback id. */
interface ILuckyCatJsBridgeCallback {
    fun sendCallbackMsg(callbackId: String?, data: JSONObject?)
}
