/*
 * showCountDown is true only when the page sends 1, and both branches pass it to
 * OpenCardAwardManager. The reply is success with an empty message whichever branch runs.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.impl.task.OpenCardAwardManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuDrawLotteryCountDown: type 1 opens the award schema, any other type updates the open-card state.
 */
class LotteryCountdownBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val showCountDown = params.optInt("showCountDown", 0) == 1
        if (params.optInt("type", 0) == 1) {
            // A missing title, collection_status or sponsor_id reaches openSchemaFromH5 as an
            // empty string, not as null.
            OpenCardAwardManager.getInstance().openSchemaFromH5(
                params.optString("title", ""), params.optString("collection_status", ""),
                params.optString("sponsor_id", ""), showCountDown
            )
        } else {
            // This branch passes true as the first argument for type 0, for a missing type and for
            // any value other than 1.
            OpenCardAwardManager.getInstance().updateOpenCardState(true, showCountDown)
        }
        sendResultMessage(1, "", callbackId)
    }
}
