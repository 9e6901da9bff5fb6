/*
 * Returns the share channels of a share panel. The page sends share_panel_id, NiuShareManager
 * supplies the channels, and CardUtils.toStringJsonArray turns them into channel_list.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.text.TextUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager
import com.bytedance.ug.sdk.niu.impl.share.utils.CardUtils
import org.json.JSONObject

/**
 * niuGetShareChannel
 */
class ShareChannelBridge {

    companion object {
        private const val METHOD = "niuGetShareChannel"
    }

    @BridgeMethod(METHOD)
    fun niuGetShareChannel(
        @BridgeParam("share_panel_id") panelId: String?,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {

        bridgeContext?.run {
            // A null or empty id gets a fail reply with message panelId is null, and the return
            // leaves the whole method.
            if (TextUtils.isEmpty(panelId)) {
                callback(
                    createResult(
                        BridgeConstant.RESULT_FAIL,
                        msg = "panelId is null"
                    )
                )
                return
            }

            try {
                val shareChannels =
                    NiuShareManager.getInstance().getShareChannels(panelId)
                val result = JSONObject()
                result.put("channel_list", CardUtils.toStringJsonArray(shareChannels))

                callback(createResult(BridgeConstant.RESULT_SUCCESS, result))
            } catch (e: Throwable) {
                NiuLogger.error("niu_bridge", e.message, e)
                callback(
                    createResult(
                        BridgeConstant.RESULT_FAIL,
                        msg = e.toString()
                    )
                )
            }
        }
    }

}
