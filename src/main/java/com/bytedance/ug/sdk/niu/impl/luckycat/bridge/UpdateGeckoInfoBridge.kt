/*
 * Starts a forced update through LuckyCatGeckoManager with the source "jsb" and answers success at
 * once, whatever the update's outcome.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.luckycat.config.LuckyCatGeckoManager

/**
 * luckycatUpdateGeckoInfo: a forced update check; updated channels reach the page later through
 * luckycatSubscribeGeckoUpdate.
 */
class UpdateGeckoInfoBridge {

    @BridgeMethod(value = "luckycatUpdateGeckoInfo", privilege = "protected")
    fun updateGeckoInfo(@BridgeContext bridgeContext: IBridgeContext?) {
        // The update is only requested when the reply goes out, so the page gets success before
        // any channel has changed.
        LuckyCatGeckoManager.tryUpdate(true, "jsb")
        bridgeContext?.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS))
    }
}
