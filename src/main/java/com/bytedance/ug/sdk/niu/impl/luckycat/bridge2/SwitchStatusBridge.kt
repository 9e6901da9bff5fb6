/*
 * Tells the page whether the bullet plugin is ready for this activity. It replies with code 1 and
 * {"enable":1} or {"enable":0}; params are not read.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * 查询开关状态 JSB
 */
class SwitchStatusBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    companion object {}

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        try {
            val resultData = JSONObject()
            resultData.put("enable", if (NiuSDKConfigManager.getInstance().isBulletPluginReady(activity)) 1 else 0)
            sendResultData(1, resultData, callbackId)
        } catch (e: Throwable) {
            NiuLogger.e("niu_bridge", e.message, e)
            sendResultMessage(0, e.toString(), callbackId)
        }
    }
}
