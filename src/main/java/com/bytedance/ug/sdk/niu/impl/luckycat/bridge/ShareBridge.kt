/*
 * Exposes "niuShare" to the page. It checks that a share panel id and a channel are present,
 * collects the card ids that are strings, and passes everything, along with the token and show
 * types, to NiuShareManager.doExposedShare. The final status and description arrive later through
 * ShareBridgeCallback, which wraps them as {"status", "desc"} in a success reply.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.text.TextUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager
import org.json.JSONArray
import org.json.JSONObject

class ShareBridge {
    companion object

    @BridgeMethod("niuShare")
    fun niuShare(
        @BridgeParam(value = "call_app_type", defaultString = "") channel: String?,
        @BridgeParam(value = "card_ids") cardsIds: JSONArray?,
        @BridgeParam(value = "share_panel_id", defaultString = "") panelId: String?,
        @BridgeParam(value = "token_type", defaultInt = 0) tokenType: Int,
        @BridgeParam(value = "show_type", defaultString = "") showType: String?,
        @BridgeContext bridgeContext: IBridgeContext?,
    ) {
        if (bridgeContext == null) {
            return
        }

        // The panel id is checked before the channel, so a call missing both reports only "panelId
        // is null". These early failure replies use code 0 rather than a BridgeConstant value.
        if (TextUtils.isEmpty(panelId)) {
            bridgeContext.callback(
                BridgeResults.createResult(
                    0,
                    message = "panelId is null"
                )
            )
            return
        }
        if (TextUtils.isEmpty(channel)) {
            bridgeContext.callback(
                BridgeResults.createResult(
                    0,
                    message = "channel is null"
                )
            )
            return
        }

        val cards = mutableListOf<String>()
        // Only String entries are kept, and a missing array yields an empty card list. Example:
        // ["a", 5, "b"] becomes ["a", "b"].
        cardsIds?.let {
            for (i in 0 until it.length()) {
                val value = it.get(i)
                if (value is String) {
                    cards.add(value.toString())
                }
            }
        }

        try {
            NiuShareManager.getInstance()
                .doExposedShare(
                    bridgeContext.activity,
                    channel,
                    panelId,
                    tokenType,
                    cards.toTypedArray(),
                    showType,
                    ShareBridgeCallback(bridgeContext),
                )
        } catch (throwable: Throwable) {
            // Anything the share call throws synchronously is returned with code 0 and the
            // throwable's text as the message.
            bridgeContext.callback(
                BridgeResults.createResult(
                    0,
                    message = "$throwable"
                )
            )
        }

    }

    class ShareBridgeCallback(private val bridgeContext: IBridgeContext) :
        NiuShareManager.ResultListener {

        /**
         * The share outcome is always sent with RESULT_SUCCESS, and the real result travels in the
         * status field, so the page has to read status rather than the bridge result code.
         */
        override fun onResult(status: Int, desc: String?) {
            val data = JSONObject()
            data.put("status", status)
            data.put("desc", desc)
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, data))
        }

    }
}
