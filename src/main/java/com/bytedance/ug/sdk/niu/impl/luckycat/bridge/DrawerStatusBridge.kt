/*
 * Relays the page's drawer open or closed state to the preload window manager and acknowledges it
 * with success.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.luckycat.preload.NiuPreloadWindowManager

class DrawerStatusBridge {

    @BridgeMethod("niuNotifyDrawerStatus")
    fun updateInterceptState(@BridgeParam(value = "isOpen", defaultBoolean = false) isOpen: Boolean,
                             @BridgeContext iBridgeContext: IBridgeContext?) {
        // A null context ends the call before the manager is updated, so the state only changes
        // when a context is present; a missing isOpen counts as closed.
        if (iBridgeContext == null) return
        NiuPreloadWindowManager.getInstance().updateDrawerStatus(isOpen)
        iBridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS))
    }

    fun observeLifecycle(lifecycle: Lifecycle?) {
    }

    companion object BridgeCompanion
}
