/*
 * Reads one config value for a dotted key such as "a.b.c" and returns it to the page under
 * setting.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.text.TextUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

/**
 * niuGetSettingsInfo
 */
class SettingsInfoBridge {

    companion object {
        private const val METHOD = "niuGetSettingsInfo"
    }

    @BridgeMethod(METHOD)
    fun niuGetSettingsInfo(
        @BridgeParam("key") keysStr: String?,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        val param = keysStr

        bridgeContext?.run {
            if (TextUtils.isEmpty(param)) {
                callback(createResult(BridgeConstant.RESULT_FAIL, msg = "key_is_null"))
                return
            }

            // Only the first three dot parts are used, and missing parts are null. Example: "a.b"
            // looks up getConfig("a", "b", null).
            val keys = param?.split(".")
            val settingsValue =
                StorageUtil.getConfig(keys?.getOrNull(0), keys?.getOrNull(1), keys?.getOrNull(2))
            val data = JSONObject()
            try {
                // If the value is null it is left out, and if put throws, the error is logged.
                // Either way the page still gets success with only bridge_version.
                data.put("setting", settingsValue)
            } catch (e: Throwable) {
                NiuLogger.error("niu_js_tag", e.message, e)
            }

            callback(createResult(BridgeConstant.RESULT_SUCCESS, data))
        }
    }

}
