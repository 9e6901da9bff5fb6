/*
 * Serves three storage calls, set, get and remove, chosen by func and passed on to StorageUtil.
 * Each one first resolves its key through getStorageKey, and a blank key gets code -1 with
 * "msg_is_null" instead of touching storage. Any other func gets no reply at all.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig
import org.json.JSONObject

class StorageHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        // An unmatched func falls through silently, so that page callback never fires.
        when (func) {
            "niuSetStorageItem" -> {
                setStorageItem(params, callbackId)
            }
            "niuGetStorageItem" -> {
                getStorageItem(params, callbackId)
            }
            "niuRemoveStorageItem" -> {
                removeStorageItem(params, callbackId)
            }
        }
    }

    private fun getStorageItem(params: JSONObject, callbackId: String) {
        val key = getStorageKey(params)
        if (TextUtils.isEmpty(key)) {
            sendResultMessage(-1, "msg_is_null", callbackId)
            return
        }
        // The reply is {"storage_value": value}, or an empty data object if the read throws.
        sendResultData(1, buildStorageResult(key), callbackId)
    }

    private fun setStorageItem(params: JSONObject, callbackId: String) {
        val key = getStorageKey(params)
        if (TextUtils.isEmpty(key)) {
            sendResultMessage(-1, "msg_is_null", callbackId)
            return
        }
        // A missing value is saved as "", and a missing expired is passed on as -1 for StorageUtil
        // to interpret.
        val value: String = params.optString("value", "")
        val expired = params.optLong("expired", -1L)
        saveStorage(key, value, expired)
        sendResultMessage(1, "", callbackId)
    }

    private fun removeStorageItem(params: JSONObject, callbackId: String) {
        val key = getStorageKey(params)
        if (TextUtils.isEmpty(key)) {
            sendResultMessage(-1, "msg_is_null", callbackId)
            return
        }
        removeStorage(key)
        sendResultMessage(1, "", callbackId)
    }

    private fun buildStorageResult(key: String): JSONObject {
        val result = JSONObject()
        try {
            val value = StorageUtil.getStorage(key)
            result.put("storage_value", value)
        } catch (t: Throwable) {

        }
        return result
    }

    private fun removeStorage(key: String) {
        StorageUtil.removeStorage(key)
    }

    private fun saveStorage(key: String, value: String, expired: Long) {
        StorageUtil.putStorage(key, value, expired)
    }

    /**
     * 读取key，is_bind_actID为true时对key做绑定处理
     */
    private fun getStorageKey(params: JSONObject): String {
        var key = params.optString("key", "")
        // A whitespace-only key such as "  " is turned into "" here, so the callers' isEmpty check
        // rejects it.
        if (key.isBlank()) {
            return ""
        }
        val isBindActID = params.optBoolean("is_bind_actID", false)
        if (isBindActID) {
            key = LuckyCatNiuConfig.appendUserId(key)
        }
        return key
    }

}
