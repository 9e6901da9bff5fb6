/*
 * Serves four batch operations from web pages, chosen by func: writing, reading and removing
 * StorageUtil entries, and reading nested config values. Each reply goes through callbackId with
 * code 1 on success, or -1 and "msg_is_null" when the input array is missing or empty. With
 * is_bind_actID set, keys are scoped through LuckyCatNiuConfig.appendUserId, so a page must pass
 * the same flag on write, read and remove to reach one entry. An error on one item is logged and
 * skipped, and the rest of the batch continues.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONObject

/**
 * 批量键值对存储 JSB
 */
class BatchStorageBridge(activity: Activity, jsBridge: ILuckyCatJsBridgeCallback) : AbstractJsBridgeHandler(activity, jsBridge) {
    companion object {}

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        NiuLogger.d("NiuBatchStorageBridge", "handle() func = $func; params = $params; callbackId = $callbackId")

        // Unknown func names fall through without any reply, so the page's callback never fires.
        when(func) {
            "niuSetBatchStorage" -> setBatchStorage(params, callbackId)
            "niuGetBatchStorage" -> getBatchStorage(params, callbackId)
            "niuRemoveBatchStorage" -> removeBatchStorage(params, callbackId)
            "niuGetBatchSettingsInfo" -> getBatchSettingsInfo(params, callbackId)
            else -> {}
        }
    }

    private fun getBatchStorage(params: JSONObject, callbackId: String) {
        val list = try {
             params.optJSONArray("keys")
        } catch (t : Throwable) {
            NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            null
        }

        if (list != null && list.length() > 0) {
            val dataObj = JSONObject()
            val storageObj = JSONObject()
            val isBindActID = try {
                 params.optBoolean("is_bind_actID", false)
            } catch (t : Throwable) {
                NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
                false
            }
            // Each lookup uses the scoped key when is_bind_actID is true, but the result is keyed
            // by the key as sent. For example, keys ["a"] with the flag set reads
            // appendUserId("a") and replies {"storage_value":{"a":...}}.
            for (i in 0 until list.length()) {
                try {
                    val key = list.get(i)?.toString()
                    // Null or empty entries are skipped; if every entry is blank, the reply is
                    // still code 1 with an empty storage_value.
                    if (!key.isNullOrEmpty()) {
                        storageObj.put(key, StorageUtil.getStorage(if (isBindActID) LuckyCatNiuConfig.appendUserId(key) else key))
                    }
                } catch (t : Throwable) {
                    NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
                }
            }

            try {
                dataObj.put("storage_value", storageObj)
            } catch (t : Throwable) {
                NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            }
            sendResultData(1, dataObj, callbackId)
        } else {
            sendResultMessage(-1, "msg_is_null", callbackId)
        }
    }

    private fun setBatchStorage(params: JSONObject, callbackId: String) {
        val list = try {
             params.optJSONArray("list")
        } catch (t : Throwable) {
            NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            null
        }
        if (list != null && list.length() > 0) {
            for (i in 0 until list.length()) {
                try {
                    // An item that is not a JSON object throws here and is skipped. expired
                    // defaults to -1, and is_bind_actID is read per item, while the read path uses
                    // one flag for all keys.
                    val item = list.get(i) as JSONObject
                    var key = item.optString("key", "")
                    val value = item.optString("value", "")
                    val expired = item.optLong("expired", -1)
                    val isBindActID = item.optBoolean("is_bind_actID", false)
                    if (key.isNotEmpty()) {
                        if (isBindActID) {
                            key = LuckyCatNiuConfig.appendUserId(key)
                        }
                        saveStorage(key, value, expired)
                    }
                } catch (t : Throwable) {
                    NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
                }
            }
            // Replies 1 whenever the list was non-empty, even if some or all items were skipped.
            sendResultMessage(1, "", callbackId)
        } else {
            sendResultMessage(-1, "msg_is_null", callbackId)
        }
    }

    private fun removeBatchStorage(params: JSONObject, callbackId: String) {
        val list = readKeys(params)
        // readKeys returns an empty list when every entry is blank, so this case replies -1,
        // unlike getBatchStorage.
        if (list == null || list.isEmpty()) {
            sendResultMessage(-1, "msg_is_null", callbackId)
            return
        }

        for (item in list) {
            removeStorage(item)
        }
        sendResultMessage(1, "", callbackId)
    }

    private fun getBatchSettingsInfo(params: JSONObject, callbackId: String) {
        val list = readKeys(params)
        if (list == null || list.isEmpty()) {
            sendResultMessage(-1, "msg_is_null", callbackId)
            return
        }

        val info = buildSettingsInfo(list)
        sendResultData(1, info, callbackId)
    }

    /**
     * Returns the non-empty entries of "keys", scoped with appendUserId when the request-level
     * is_bind_actID is true, or null for a missing or empty array.
     */
    private fun readKeys(params: JSONObject): ArrayList<String>? {
        val list = try {
             params.optJSONArray("keys")
        } catch (t : Throwable) {
            NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            null
        }

        if (list == null || list.length() <= 0) {
            return null
        }

        val result = ArrayList<String>()
        val isBindActID = try {
             params.optBoolean("is_bind_actID", false)
        } catch (t : Throwable) {
            NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            false
        }
        for (i in 0 until list.length()) {
            try {
                val key = list.get(i)?.toString()
                if (!key.isNullOrEmpty()) {
                    result.add(if (isBindActID) LuckyCatNiuConfig.appendUserId(key) else key)
                }
            } catch (t : Throwable) {
                NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            }
        }
        return result
    }

    private fun buildSettingsInfo(list: ArrayList<String>?): JSONObject {
        val dataObj = JSONObject()
        val settingsObj = JSONObject()
        list?.forEach {
            try {
                // Splits a dotted key into at most three path parts for StorageUtil.getConfig.
                // "common.entrance.main" becomes ("common","entrance","main"), "common" passes two
                // nulls, and parts after the third are ignored. The reply is keyed by the full
                // dotted string.
                val array = it.split(".")
                val value = StorageUtil.getConfig(array.getOrNull(0), array.getOrNull(1), array.getOrNull(2))
                settingsObj.put(it, value)
            } catch (t : Throwable) {
                NiuLogger.d("NiuBatchStorageBridge", t.localizedMessage)
            }
        }
        try {
            dataObj.put("settings", settingsObj)
        } catch (t : Throwable) {
        }
        return dataObj
    }

    private fun removeStorage(key: String) {
        StorageUtil.removeStorage(key)
    }

    private fun saveStorage(key: String, value: String, expired: Long) {
        StorageUtil.putStorage(key, value, expired)
    }
}
