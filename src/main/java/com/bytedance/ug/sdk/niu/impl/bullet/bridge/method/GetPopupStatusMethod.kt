/*
 * Reports to the bridge caller whether an SDK dialog activity is on screen, by reading the static
 * showing reference that BaseDialogActivity keeps.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.method

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity

/**
 * niu.getPopupStatus: {is_showing} while an SDK dialog is on screen.
 */
class GetPopupStatusMethod : XCoreBridgeMethod() {
    override val name = "niu.getPopupStatus"
    override val access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // The answer is false once the shown dialog has started finishing, even before its
        // onDestroy clears the static reference.
        onSuccess(callback, mapOf("is_showing" to BaseDialogActivity.isDialogShowing()))
    }
}
