/*
 * Syncs data to the clipboard through DataUnionFacade, then acknowledges the call with success.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade

class TokenClipboardBridge {
    @BridgeMethod("niuPersistTokenToClipboard")
    fun niuPersistTokenToClipboard(@BridgeContext context: IBridgeContext?) {
        // The sync runs before the null check, so it happens even when there is no context to
        // reply to.
        DataUnionFacade.syncToClipboard()
        if (context == null) return
        context.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, null, "success"))
    }

    companion object BridgeCompanion
}
