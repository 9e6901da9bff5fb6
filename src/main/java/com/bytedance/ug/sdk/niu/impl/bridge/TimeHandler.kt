/*
 * Replies with StorageUtil's current time as data.ctime and code 1. On any exception, it logs the
 * error and replies code 0.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import android.util.Log
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

class TimeHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        try {
            val time = JSONObject()
            // func and params are ignored; every call returns only the time.
            time.put("ctime", StorageUtil.getCurrentTime())
            sendResultData(1, time, callbackId)
        } catch (t: Throwable) {
            NiuLogger.logError("niu_bridge", t.message, t)
            // On failure, the full stack trace text is sent to the page as msg.
            sendResultMessage(0, Log.getStackTraceString(t), callbackId)
        }
    }

}
