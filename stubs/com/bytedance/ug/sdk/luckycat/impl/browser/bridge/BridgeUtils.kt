// Stand-in for the web container's bridge helpers: a BridgeResult from code (1 = success), data and message.
package com.bytedance.ug.sdk.luckycat.impl.browser.bridge

import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONObject

object BridgeUtils {
    @JvmStatic
    fun getResult(code: Int, data: JSONObject?, msg: String?): BridgeResult =
        if (code == 1) BridgeResult.createSuccessResult(data, msg) else BridgeResult(code, msg, data)
}
