/*
 * Handles a web bridge call that forwards countdown and card state to the shared award manager,
 * then acknowledges it with success.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.task.OpenCardAwardManager

class DrawLotteryCountDownBridge {
    @BridgeMethod("niuDrawLotteryCountDown")
    fun niuDrawLotteryCountDown(@BridgeParam(value = "showCountDown", defaultInt = 0) showCountDown: Int,
                                @BridgeParam(value = "type", defaultInt = 0) type: Int,
                                @BridgeParam(value = "title", defaultString = "") title: String?,
                                @BridgeParam(value = "collection_status", defaultString = "") status: String?,
                                @BridgeParam(value = "sponsor_id", defaultString = "") sponsorId: String?,
                                @BridgeContext iBridgeContext: IBridgeContext?) {
        NiuLogger.debug("NiuOpenCardAwardBridge", "call niuDrawLotteryCountDown, showCountDown= $showCountDown, type= $type, title= $title, status= $status, sponsorId=$sponsorId")
        // Type 1 passes title, collection status and sponsor id on to openSchemaFromH5; any other
        // type, including the default 0, calls updateOpenCardState with true. Both branches reduce
        // showCountDown to a flag that is true only when it equals 1, so a value of 2 counts as
        // false.
        if (type == 1) {
            OpenCardAwardManager.getInstance().openSchemaFromH5(title, status, sponsorId, showCountDown == 1)
        } else {
            OpenCardAwardManager.getInstance().updateOpenCardState(true, showCountDown == 1)
        }
        // The success reply carries no data and is skipped when the context is null, though the
        // manager call above has already run.
        iBridgeContext?.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, null, ""))
    }

    companion object BridgeCompanion
}
