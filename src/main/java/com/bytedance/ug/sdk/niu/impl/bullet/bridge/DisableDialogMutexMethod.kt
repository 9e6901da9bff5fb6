/*
 * Handles the protected call niu.disableDialogMutex by re-enabling dialogs for the lynx source and
 * then asking the dialog manager to try showing a dialog. handle delegates to enableNativeDialog,
 * whose result arrives through a small callback interface. handle turns that result into a bridge
 * success with an empty map.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.EmptyResult
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager

class DisableDialogMutexMethod : XCoreBridgeMethod() {
    override val access: XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    override val name: String  = "niu.disableDialogMutex"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        enableNativeDialog(object : DialogResultCallback {
            override fun onResult(result: EmptyResult, msg: String) {
                onSuccess(callback, EmptyResult.emptyMap(), msg)
            }
        })
    }


    /**
     * Dialogs are enabled and the connector flag is set before tryShowDialog runs. When the
     * connector is null, only the manager is updated. The callback always receives an empty
     * message.
     */
    fun enableNativeDialog(callback: DialogResultCallback) {
        NiuLogger.debug(name, "handle")
        DialogActivityManager.enableDialogs("lynx")
        val bulletNiuConnector = NiuSDKApiManager.getInstance().bulletNiuConnector
        bulletNiuConnector?.setEnableNativeDialogByFE(true);
        DialogActivityManager.tryShowDialog()
        NiuLogger.info(name,"jsb callback");
        callback.onResult(EmptyResult(), "")
    }


    /**
     * Receives the result of enableNativeDialog. The implementation in handle ignores the
     * EmptyResult and forwards only msg.
     */
    interface DialogResultCallback {
        fun onResult(result: EmptyResult, msg: String)
    }
}
