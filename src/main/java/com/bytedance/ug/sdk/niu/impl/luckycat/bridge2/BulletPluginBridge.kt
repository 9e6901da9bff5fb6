/*
 * Asks NiuSDKConfigManager to load the bullet plugin for this activity. The reply is sent only
 * from the load callback, so the page hears nothing until the loader reports success or failure.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.niu.api.bullet.IBulletPluginLoadStatus
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONObject

/**
 * niuLoadBulletPlugin: replies {status: 1|0} when loading ends.
 */
class BulletPluginBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        NiuSDKConfigManager.getInstance().loadBulletPlugin(activity, object : IBulletPluginLoadStatus {
            override fun onLoadSuccess() {
                sendResultData(1, JSONObject().put("status", 1), callbackId)
            }

            override fun onLoadFailed() {
                // A failure sends result code 0 along with status 0, so the page can check either
                // one.
                sendResultData(0, JSONObject().put("status", 0), callbackId)
            }
        })
    }
}
