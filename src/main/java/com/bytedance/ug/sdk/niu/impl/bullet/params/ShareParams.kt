/*
 * Reads share settings from a bridge map into a ShareParams object: three strings and an int taken
 * from snake_case keys, plus an optional card id array.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableArray
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optArray
import com.bytedance.ies.xbridge.optInt
import com.bytedance.ies.xbridge.optString

class ShareParams(
        val callAppType: String,
        val sharePanelId: String,
        val tokenType: Int,
        val showType: String
) : XBaseParamModel() {

    var cardIds: XReadableArray? = null

    companion object Factory {
        @JvmStatic
        fun fromParams(params: XReadableMap): ShareParams {
            // fromParams never returns null; each key is read with the opt helpers, and show_type
            // is read with an explicit empty-string default.
            val shareParams = ShareParams(
                    callAppType = params.optString("call_app_type"),
                    sharePanelId = params.optString("share_panel_id"),
                    tokenType = params.optInt("token_type"),
                    showType = params.optString("show_type", "")
            )

            // cardIds is assigned only when optArray yields an array; otherwise it stays null.
            params.optArray("card_ids")?.let {
                shareParams.cardIds = it
            }

            return shareParams
        }
    }
}
