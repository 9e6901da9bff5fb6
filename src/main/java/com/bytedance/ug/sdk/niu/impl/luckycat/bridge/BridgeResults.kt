/*
 * Builds every bridge reply in this package, stamping bridge_version 3.0 into the payload before
 * choosing a success or error result.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONException
import org.json.JSONObject

/**
 * A supplied data object is changed in place, and any code other than RESULT_SUCCESS yields an
 * error result; the two factories take msg and params in opposite order.
 */
@JvmOverloads
internal fun createResult(code: Int, data: JSONObject? = null, msg: String? = ""): BridgeResult {
    val params = data?:JSONObject()
    try {
        params.put("bridge_version", "3.0")
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return if (code == BridgeConstant.RESULT_SUCCESS) {
        BridgeResult.createSuccessResult(params, msg)
    } else {
        BridgeResult.createErrorResult(msg, params)
    }
}

/**
 * Exposes the same builder as a static method with default-argument overloads for Java callers.
 */
object BridgeResults {
    @JvmStatic
    @JvmOverloads
    fun createResult(code: Int, data: JSONObject? = null, message: String? = ""): BridgeResult =
        com.bytedance.ug.sdk.niu.impl.luckycat.bridge.createResult(code, data, message)
}
