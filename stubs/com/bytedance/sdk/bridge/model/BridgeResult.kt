// Stand-in for BDBridge's call result: code 1 success / 0 error, a message and a data object.
package com.bytedance.sdk.bridge.model

import org.json.JSONObject

class BridgeResult(val code: Int, val message: String?, val data: JSONObject?) {

    fun toJSON(): JSONObject = JSONObject().put("code", code).put("msg", message ?: "").put("data", data ?: JSONObject())

    override fun toString() = toJSON().toString()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, msg: String? = "") = BridgeResult(1, msg, data)

        @JvmStatic
        @JvmOverloads
        fun createErrorResult(msg: String? = "", data: JSONObject? = null) = BridgeResult(0, msg, data)
    }
}
