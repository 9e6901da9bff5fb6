package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.callback.IQrScanCallback
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import org.json.JSONObject

class QrScanHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {
    /**
     * The reply is sent from the scan callback, not before handle returns. On success, isNeedJump
     * and jumpUrl are ignored and msg is always "success". On failure, err_msg is passed through.
     */
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        LuckyCatConfigManager.getInstance().starQrScan(activity, object : IQrScanCallback {
            override fun onSuccess(isNeedJump: Boolean, jumpUrl: String?, msg: String?) {
                sendResultMessage(1, "success", callbackId)
            }

            override fun onFailed(err_code: Int, err_msg: String?) {
                sendResultMessage(0, err_msg, callbackId)
            }

        })

    }

}
