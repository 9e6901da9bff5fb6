/*
 * Lets the page trigger the apps-status upload, with the source web, as a fallback report.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.task.UploadAppsStatusManager

/**
 * 兜底上报 niuEnsureAckInstall
 */
class EnsureAckInstallBridge {

    companion object {
        private const val METHOD = "niuEnsureAckInstall"
    }

    @BridgeMethod(METHOD)
    fun niuEnsureAckInstall(@BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.run {
            // The success reply follows as soon as this call returns and does not depend on what
            // tryUploadAppsStatus did.
            UploadAppsStatusManager.getInstance().tryUploadAppsStatus("web")
            callback(createResult(BridgeConstant.RESULT_SUCCESS, null, "success"))
        }
    }
}
