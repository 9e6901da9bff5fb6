/*
 * Carries messages from the web page's JS bridge to the subclass's handle and sends replies back
 * through jsBridge. processJsMsg checks callbackId and func, then calls handle synchronously.
 * Subclasses reply through sendResultMessage or sendResultData, which route each reply to its page
 * callback by callbackId. A reply is dropped silently when jsBridge is null or callbackId is
 * empty. onPause and onResume are empty hooks that subclasses may override.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.IJsMessageCallBack
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.JsMessage
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import org.json.JSONObject

/**
 * Base for bridge handlers. It checks each incoming message, passes it to handle, and wraps every
 * reply with code, bridge_version and niu_sdk_version_name.
 */
abstract class AbstractJsBridgeHandler(
    val activity: Activity?,
    val jsBridge: ILuckyCatJsBridgeCallback?
) : IJsMessageCallBack {

    /**
     * Always returns false, even after handle runs. A message with an empty callbackId or func is
     * dropped and gets no reply.
     */
    override fun processJsMsg(msg: JsMessage?, res: JSONObject?): Boolean {
        // A null msg also yields "" here, so it is rejected by the first check without reaching
        // handle.
        val callbackId = msg?.callbackId ?: ""
        if (TextUtils.isEmpty(callbackId)) {
            return false
        }
        val func = msg?.func ?: ""
        if (TextUtils.isEmpty(func)) {
            return false
        }
        if (NiuLogger.isEnabled()) {
            NiuLogger.log(KEY_BRIDGE, "msg : $msg")
        }
        // Missing params become an empty object, so handle never receives null.
        handle(func, msg?.params ?: JSONObject(), callbackId)
        return false
    }

    open fun onPause() {

    }

    open fun onResume() {

    }

    abstract fun handle(func: String, params: JSONObject, callbackId: String)

    /**
     * Builds a reply with a text msg, which becomes "" when null so the key is always present,
     * e.g. code 1 and msg null give {"code":1,"msg":"",…} plus the two version fields.
     */
    fun sendResultMessage(code: Int, msg: String?, callbackId: String) {
        if (TextUtils.isEmpty(callbackId)) {
            return
        }
        // With no jsBridge, nothing is built or logged and the call does nothing.
        jsBridge?.let {
            val result = JSONObject()
            try {
                result.put("code", code)
                result.put("msg", msg ?: "")
                result.put("niu_sdk_version_name", "2.3.0-rc.16-niu")
                result.put("bridge_version", BRIDGE_VERSION)
            } catch (t: Throwable) {

            }
            if (NiuLogger.isEnabled()) {
                NiuLogger.log(KEY_BRIDGE, "result : " + result.toString())
            }
            // If a put threw, the reply is still sent, holding only the keys put before the
            // failure.
            it.sendCallbackMsg(callbackId, result)
        }
    }

    /**
     * Same shape as sendResultMessage, but the caller's object is nested under "data" and no "msg"
     * key is sent.
     */
    fun sendResultData(code: Int, data: JSONObject, callbackId: String) {
        if (TextUtils.isEmpty(callbackId)) {
            return
        }
        jsBridge?.let {
            val result = JSONObject()
            try {
                result.put("code", code)
                result.put("data", data)
                result.put("niu_sdk_version_name", "2.3.0-rc.16-niu")
                result.put("bridge_version", BRIDGE_VERSION)
            } catch (t: Throwable) {

            }
            if (NiuLogger.isEnabled()) {
                NiuLogger.log(KEY_BRIDGE, "result : " + result.toString())
            }
            it.sendCallbackMsg(callbackId, result)
        }
    }

    /**
     * BRIDGE_VERSION goes into every reply, and KEY_BRIDGE tags the bridge log lines.
     */
    companion object {
        private const val BRIDGE_VERSION = "1.0"
        private const val KEY_BRIDGE = "niu_bridge"
    }

}
