/*
 * Asks the host to bind a mobile number for this activity and reports the outcome to the page;
 * request params are not read.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * 绑定手机号 JSB
 */
class BindMobileBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    companion object {}

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        NiuSDKConfigManager.getInstance().bindMobile(activity, object: IBindMobileCallback{
            override fun bindSuccess() {
                sendResultMessage(1, "", callbackId)
            }

            override fun bindFailed(errCode: Int, errMsg: String?) {
                // The host's error code and message are dropped; the page only receives code 0
                // with an empty message.
                sendResultMessage(0, "", callbackId)
            }
        })
    }
}
