/*
 * Looks up the channels of the given share panel through NiuShareManager and replies with them,
 * converted by CardUtils.toStringJsonArray, under channel_list. A missing or empty panel id fails
 * with code 0 before any lookup.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager
import com.bytedance.ug.sdk.niu.impl.share.utils.CardUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuGetShareChannel: replies {channel_list} of the share panel.
 */
class ShareChannelBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val panelId = params.optString("share_panel_id", "")
        if (TextUtils.isEmpty(panelId)) {
            sendResultMessage(0, "panelId is null", callbackId)
            return
        }
        try {
            val channels = NiuShareManager.getInstance().getShareChannels(panelId)
            sendResultData(1, JSONObject().put("channel_list", CardUtils.toStringJsonArray(channels)), callbackId)
        } catch (e: Throwable) {
            NiuLogger.error("niu_bridge", e.message, e)
            sendResultMessage(0, e.toString(), callbackId)
        }
    }
}
