/*
 * Starts a QR scan for the calling activity and reports its outcome to the web page through the
 * scan callback.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.api.callback.IQrScanCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager

class QrScanBridge {
    @BridgeMethod("niuOpenScan")
    fun niuOpenScan(@BridgeContext context: IBridgeContext?) {
        if (context == null) return
        LuckyCatConfigManager.getInstance().starQrScan(context.activity, QrScanResultCallback(context))
    }

    private class QrScanResultCallback(val bridgeContext: IBridgeContext) : IQrScanCallback{
        /**
         * The reply only says success; isNeedJump, jumpUrl and scanData are not passed back to the
         * page.
         */
        override fun onSuccess(isNeedJump: Boolean, jumpUrl: String?, scanData: String?) {
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, null, "success"))
        }

        override fun onFailed(errCode: Int, errMsg: String?) {
            // The scanner's error message becomes the reply message, while errCode is not
            // forwarded.
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, null, errMsg))
        }
    }

    companion object BridgeCompanion
}
