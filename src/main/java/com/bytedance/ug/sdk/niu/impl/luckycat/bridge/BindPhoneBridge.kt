/*
 * Lets the page ask the host to bind a phone number, and reports the outcome once the host's
 * callback fires.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager

/**
 * niuBindPhone
 */
class BindPhoneBridge {

    companion object {
        private const val METHOD = "niuBindPhone"
    }

    @BridgeMethod(METHOD)
    fun bindPhone(@BridgeContext bridgeContext: IBridgeContext?) {
        // With no bridge context nothing is started; the current activity and a callback holding
        // the context go to NiuSDKConfigManager.bindMobile.
        bridgeContext?.run {
            NiuSDKConfigManager.getInstance().bindMobile(
                activity,
                BindPhoneCallback(this)
            )
        }
    }

    class BindPhoneCallback(private val bridgeContext: IBridgeContext) : IBindMobileCallback {
        override fun bindSuccess() {
            bridgeContext.run {
                callback(createResult(BridgeConstant.RESULT_SUCCESS))
            }
        }

        /**
         * The failure reply carries only the fail code; the host's errCode and errMsg are not
         * passed on.
         */
        override fun bindFailed(errCode: Int, errMsg: String?) {
            bridgeContext.run {
                callback(createResult(BridgeConstant.RESULT_FAIL))
            }
        }
    }
}
