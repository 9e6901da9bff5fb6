/*
 * Asks UploadAppsStatusManager to try uploading the apps status with the source "web", then
 * replies success; the reply does not depend on whether an upload happens.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.impl.task.UploadAppsStatusManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * 兜底上报 niuEnsureAckInstall
 */
class AckInstallBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        UploadAppsStatusManager.getInstance().tryUploadAppsStatus("web")
        sendResultMessage(1, "success", callbackId)
    }
}
