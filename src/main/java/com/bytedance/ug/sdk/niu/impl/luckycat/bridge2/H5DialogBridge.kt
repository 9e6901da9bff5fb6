/*
 * Handles a page's dialog bridge call in one of two ways. A "check" request returns the key from
 * DialogActivityManager.findH5DialogKey. Any other type is passed to H5DialogRequestManager along
 * with its priority and key. Either way the page gets one status-1 reply through the base
 * handler's send helpers.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager
import com.bytedance.ug.sdk.niu.impl.dialog.H5DialogRequestManager
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import org.json.JSONException
import org.json.JSONObject

class H5DialogBridge(activity: Activity, jsBridgeCallback: ILuckyCatJsBridgeCallback) :
    AbstractJsBridgeHandler(activity, jsBridgeCallback) {
    companion object {

        private const val TAG = "NiuShowH5DialogActionBridge"
    }

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        // A missing type defaults to an empty string, so it goes to the dispatch branch rather
        // than to check.
        val mType = params.optString("type","")
        val key = params.optString("key")
        val priority = params.optString("priority", "")
        //type==check 时，返回 h5DialogKey，用于唯一标识该弹窗；
        if ("check" == mType) {
            val h5DialogKey = DialogActivityManager.findH5DialogKey()
            val jsb = JSONObject()
            try {
                jsb.put("key", h5DialogKey)
            } catch (e: JSONException) {
                ThrowableExtension.printStackTrace(e)
            }
            // Status 1 is sent even when putting the key threw; in that case the page receives an
            // empty object.
            sendResultData(1,jsb,callbackId)
            NiuLogger.info(TAG, "type= $mType, h5DialogKey= $h5DialogKey")
        } else {
            H5DialogRequestManager.getInstance().dispatchEvent(mType, priority, key)
            // The reply goes out as soon as dispatchEvent returns, whatever the manager does with
            // the type.
            sendResultMessage(1, "success", callbackId)
        }
    }
}
