/*
 * Bridge method niu.showToast that shows the given message as a toast through ToastUtils and
 * answers with an empty result model on success.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.results.XShowToastMethodResultModel
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.base.ToastBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.MessageParams
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils

class ShowToastJsbMethod : ToastBridgeMethod() {
    override val name = "niu.showToast"
    override val access = XBridgeMethod.Access.PROTECT

    override fun doShowToast(
        params: MessageParams,
        callback: ToastBridgeMethod.ToastCallback,
        type: XBridgePlatformType
    ) {
        // An empty message is rejected with code -3 before the context is looked up, so no toast
        // is shown.
        if (params.message.isEmpty()) {
            NiuLogger.error(name, "params.message is null")
            callback.onError(-3, "message or type field is missing in params")
            return
        }
        val context = provideContext(Context::class.java)
        if (context != null) {
            ToastUtils.show(context, params.message)
            NiuLogger.info(name, "jsb callback")
            // Success is reported right after the toast call, together with an empty message
            // string.
            callback.onResult(XShowToastMethodResultModel(),"")
        } else {
            callback.onError(0, "context not provided in host")
        }
    }
}
