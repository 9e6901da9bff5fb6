/*
 * Serves four batch bridge calls: reading, writing and removing several storage entries, and
 * reading several config values, all through StorageUtil. Each handler loops over its input array
 * item by item, so a bad item is logged and skipped and the rest of the batch still runs. It then
 * answers once through createResult. A missing or empty array gets a fail reply with message
 * msg_is_null, and a missing bridge context gets no reply at all. When is_bind_actID is true, keys
 * pass through LuckyCatNiuConfig.appendUserId; get and remove read that flag once per call, set
 * reads it per entry.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 批量管理字段
 */
class BatchStorageBridge {

    /**
     * Bridge method names the page calls, plus the request fields (keys, list) and the response
     * field (storage_value) this class reads and writes.
     */
    companion object {
        private const val Method_Get_Batch_Storage = "niuGetBatchStorage"
        private const val Method_Set_Batch_Storage = "niuSetBatchStorage"
        private const val Method_Remove_Batch_Storage = "niuRemoveBatchStorage"
        private const val Method_Batch_Settings_Info = "niuGetBatchSettingsInfo"
        private const val KEYS = "keys"
        private const val KEYS_LIST = "list"
        private const val KEYS_VALUES = "storage_value"

        private const val TAG = "NiuBatchStorageBridge"
    }

    /**
     * Replies with storage_value mapping each key, as the page sent it, to the value read from
     * storage, so the page never sees the appended form. Example: keys ["a", "", 7] with
     * is_bind_actID false reads "a" and "7" and skips the empty string.
     */
    @BridgeMethod(Method_Get_Batch_Storage)
    fun handleGetBatchStorageBridge(
        @BridgeParam(value = KEYS) keyArray: JSONArray?,
        @BridgeParam(value = "is_bind_actID") isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {

        bridgeContext ?: return

        if (keyArray == null || keyArray.length() <= 0) {
            val result = createResult(BridgeConstant.RESULT_FAIL, msg = "msg_is_null")
            bridgeContext.callback(result)
            return
        } else {
            val batchObjects = JSONObject()
            val value = JSONObject()
            keyArray.run {
                for (index in 0 until this.length()) {
                    try {
                        val key = this[index].toString()
                        if (key.isNotEmpty()) {
                            val targetKey =
                                if (isBindActId) LuckyCatNiuConfig.appendUserId(key) else key
                            // If getStorage gives null, org.json's put removes the name, so that
                            // key is simply absent from the reply.
                            value.put(key, StorageUtil.getStorage(targetKey))
                        }
                    } catch (e: Throwable) {
                        NiuLogger.info(TAG, e.localizedMessage)
                    }
                }
            }

            try {
                batchObjects.put(KEYS_VALUES, value)
            } catch (e: Throwable) {
                NiuLogger.info(TAG, e.localizedMessage)
            }

            // Success is sent even when every key was skipped or failed; storage_value is then an
            // empty object.
            val result = createResult(BridgeConstant.RESULT_SUCCESS, batchObjects)
            bridgeContext.callback(result)
            return
        }
    }


    /**
     * Each element of list is an object with key, value, expired and is_bind_actID; missing fields
     * default to an empty string, -1 and false, and an entry with an empty key is skipped.
     */
    @BridgeMethod(Method_Set_Batch_Storage)
    fun handleSetBatchStorageBridge(
        @BridgeParam(value = KEYS_LIST) keyArray: JSONArray?,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {

        bridgeContext ?: return

        if (keyArray == null || keyArray.length() <= 0) {
            val result = createResult(BridgeConstant.RESULT_FAIL, msg = "msg_is_null")
            bridgeContext.callback(result)
            return
        } else {
            keyArray.run {
                for (index in 0 until this.length()) {
                    try {
                        // A non-object element throws ClassCastException here, which the catch
                        // below logs before the loop moves to the next entry.
                        val jsonObject: JSONObject = get(index) as JSONObject
                        val key = jsonObject.optString("key", "")
                        val value = jsonObject.optString("value", "")
                        val expired = jsonObject.optLong("expired", -1)
                        val isBindActId = jsonObject.optBoolean("is_bind_actID", false)
                        if (key.isNotEmpty()) {
                            val targetKey =
                                if (isBindActId) LuckyCatNiuConfig.appendUserId(key) else key
                            putStorage(targetKey, value, expired)

                        }
                    } catch (e: Throwable) {
                        NiuLogger.info(TAG, e.localizedMessage)
                    }
                }
            }
            // The reply does not say how many entries were stored.
            val result = createResult(BridgeConstant.RESULT_SUCCESS)
            bridgeContext.callback(result)
            return
        }
    }

    @BridgeMethod(Method_Remove_Batch_Storage)
    fun handleRemoveBatchStorageBridge(
        @BridgeParam(value = KEYS) keysInParams: JSONArray?,
        @BridgeParam(value = "is_bind_actID", defaultBoolean = false) isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        bridgeContext ?: return
        // parseKeys returns null for a missing or empty array and an empty list when every element
        // is blank or unreadable; both cases take the fail branch below.
        val keysList = parseKeys(keysInParams ?: JSONArray(), isBindActId)
        if (keysList.isNullOrEmpty()) {
            val result = createResult(BridgeConstant.RESULT_FAIL, msg = "msg_is_null")
            bridgeContext.callback(result)
            return
        } else {
            // The user id is appended at removal time, so parseKeys keeps the keys exactly as
            // sent.
            keysList.forEach { k ->
                removeStorage(if (isBindActId) LuckyCatNiuConfig.appendUserId(k) else k)
            }
            val result = createResult(BridgeConstant.RESULT_SUCCESS, msg = "")
            bridgeContext.callback(result)
            return
        }
    }

    @BridgeMethod(Method_Batch_Settings_Info)
    fun handleGetBatchSettingsBridge(
        @BridgeParam(value = KEYS) keysInParams: JSONArray?,
        @BridgeParam(value = "is_bind_actID", defaultBoolean = false) isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        bridgeContext ?: return
        val keysList = parseKeys(keysInParams ?: JSONArray(), isBindActId)
        if (keysList.isNullOrEmpty()) {
            val result = createResult(BridgeConstant.RESULT_FAIL, msg = "msg_is_null")
            bridgeContext.callback(result)
            return
        } else {
            // Replies with a settings object keyed by each full dotted string.
            val info = buildSettingsJson(keysList)
            val result = createResult(BridgeConstant.RESULT_SUCCESS, data = info)
            bridgeContext.callback(result)
            return
        }
    }

    /**
     * Turns each array element into its string form and keeps the non-empty ones in order;
     * duplicates are kept.
     */
    private fun parseKeys(values: JSONArray?, isBindActId: Boolean): ArrayList<String>? {
        if (values != null && values.length() > 0) {
            val keyList = ArrayList<String>()
            values.run {
                for (index in 0 until this.length()) {
                    try {
                        val key = this[index].toString()
                        if (key.isNotEmpty()) {
                            keyList.add(key)
                        }
                    } catch (e: Throwable) {
                        NiuLogger.info(TAG, e.localizedMessage)
                    }
                }
            }
            return keyList
        }
        return null
    }

    /**
     * Splits each key on dots and passes the first three parts to StorageUtil.getConfig, with null
     * for any missing part. Example: "a.b" calls getConfig("a", "b", null), and "a.b.c.d" ignores
     * "d". A repeated key overwrites its earlier entry.
     */
    private fun buildSettingsJson(keys: ArrayList<String>?): JSONObject {
        val data = JSONObject()
        val settings = JSONObject()
        keys?.run {
            for (key in this) {
                try {
                    val kp = key.split(".")
                    settings.put(
                        key,
                        StorageUtil.getConfig(kp.getOrNull(0), kp.getOrNull(1), kp.getOrNull(2))
                    )
                } catch (e: Throwable) {
                    NiuLogger.info(TAG, e.localizedMessage)
                }
            }
        }
        try {
            data.put("settings", settings)
        } catch (e: Throwable) {

        }
        return data
    }

    private fun removeStorage(key: String) {
        StorageUtil.removeStorage(key)
    }

    private fun putStorage(key: String, value: String, expired: Long) {
        StorageUtil.putStorage(key, value, expired)
    }
}
