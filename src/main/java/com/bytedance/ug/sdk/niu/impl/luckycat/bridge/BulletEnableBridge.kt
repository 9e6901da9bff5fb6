/*
 * Answers whether the bullet plugin is ready, as enable 1 or 0, by asking NiuSDKConfigManager with
 * the page's activity.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.content.Context
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import org.json.JSONObject

/**
 * 获取 bullet 状态
 * niuGetBulletEnable
 */
class BulletEnableBridge {

    companion object {
        private const val METHOD_GET_ENABLE = "niuGetBulletEnable"
    }

    @BridgeMethod(METHOD_GET_ENABLE)
    fun getBulletEnable(@BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.run {
            try {
                val innerData = JSONObject()
                // The activity is cast to Context; a null activity makes the cast throw, so the
                // page gets the fail reply below instead of an answer.
                innerData.put(
                    "enable",
                    if (NiuSDKConfigManager.getInstance()
                            .isBulletPluginReady(activity as Context)
                    ) 1 else 0
                )
                callback(createResult(BridgeConstant.RESULT_SUCCESS, innerData))
            } catch (e: Throwable) {
                // On an exception the error is logged and the page gets a failure reply.
                NiuLogger.error("niu_js_tag", e.message, e)
                callback(createResult(BridgeConstant.RESULT_FAIL, msg = e.toString()))
            }
        }
    }

}
