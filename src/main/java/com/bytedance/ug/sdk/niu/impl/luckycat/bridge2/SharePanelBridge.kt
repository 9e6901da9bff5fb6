/*
 * Opens a share panel for the page through NiuShareManager.doExposedShare. The panel id and
 * channel are required. Card ids, token type and show type are passed along. The manager's result
 * comes back as status 1 with its code and message, and a synchronous throw from starting the
 * share becomes status 0.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager
import org.json.JSONObject

class SharePanelBridge(activity: Activity, jsBridgeCallback: ILuckyCatJsBridgeCallback) :
    AbstractJsBridgeHandler(activity, jsBridgeCallback) {

    companion object {}

    override fun handle(func: String, params: JSONObject, callbackId: String) {

        val channel = params.optString("call_app_type", "")
        val cardArray = params.optJSONArray("card_ids")
        val panelId = params.optString("share_panel_id", "")
        // An absent token_type becomes 0.
        val tokenType = params.optInt("token_type")
        val showType = params.optString("show_type", "")

        // The panel id is checked before the channel, so a call missing both reports "panelId is
        // null".
        if (TextUtils.isEmpty(panelId)) {
            sendResultMessage(0, "panelId is null", callbackId)
            return
        }

        if (TextUtils.isEmpty(channel)) {
            sendResultMessage(0, "channel is null", callbackId)
            return
        }

        // Keeps only string entries in order. For example, ["a", 5, "b"] becomes ["a", "b"], and
        // an absent card_ids gives an empty list.
        var cardIdList: MutableList<String> = mutableListOf()
        (0 until (cardArray?.length() ?: 0)).forEach { index ->
            cardArray.get(index).let {
                if (it is String) {
                    cardIdList.add(it.toString())
                }
            }
        }
        try {
            NiuShareManager.getInstance().doExposedShare(
                activity,
                channel,
                panelId,
                tokenType,
                cardIdList.toTypedArray(),
                showType,
                object : NiuShareManager.ResultListener {
                    // The bridge status is always 1 here; the manager's own outcome is in
                    // "status". A null message makes JSONObject.put drop "desc" entirely.
                    override fun onResult(code: Int, message: String?) {
                        val jsonObject = JSONObject()
                        jsonObject.put("status", code)
                        jsonObject.put("desc", message)
                        sendResultData(1, jsonObject, callbackId)
                    }
                })
        } catch (t: Throwable) {
            // Only exceptions thrown while starting the share land here; the throwable's toString
            // becomes the message.
            sendResultMessage(0, t.toString(), callbackId)
        }

    }

}
