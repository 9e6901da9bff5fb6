/*
 * Hides the cached preload fragment when the web page asks, replying with code 1, or with code 0
 * if hiding throws.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.impl.browser.bridge.BridgeUtils
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager

class NiuHideBridge {
    @BridgeMethod("niuHide")
    fun niuHideBridge(@BridgeContext context: IBridgeContext) {
        var result: BridgeResult
        // Throwable rather than Exception is caught, so even errors get a reply with code 0 and an
        // empty message.
        try {
            PreloadPageManager.hideCachedFragment(null)
            result = BridgeUtils.getResult(1, null, "")
            context.callback(result)
        } catch (throwable: Throwable) {
            result = BridgeUtils.getResult(0, null, "")
            context.callback(result)
        }
    }

    companion object BridgeCompanion
}
