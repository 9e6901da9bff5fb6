/*
 * Returns StorageUtil.getCurrentTime() to the page as ctime; a null bridge context means no reply
 * is sent.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.util.Log
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

/**
 * 获取当前时间
 * niuGetCurrentTime
 */
class CurrentTimeBridge {

    companion object {
        private const val METHOD = "niuGetCurrentTime"
    }

    @BridgeMethod(METHOD)
    fun niuGetCurrentTime(@BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.run {
            try {
                val cTime = JSONObject()
                cTime.put("ctime", StorageUtil.getCurrentTime())
                this.callback(createResult(BridgeConstant.RESULT_SUCCESS, cTime))
            } catch (e: Throwable) {
                // The failure message sent back is the full stack trace text, not just the
                // exception summary.
                NiuLogger.error("niu_js_tag", e.message, e)
                bridgeContext?.callback(
                    createResult(
                        BridgeConstant.RESULT_FAIL,
                        msg = Log.getStackTraceString(e)
                    )
                )
            }
        }

    }
}
