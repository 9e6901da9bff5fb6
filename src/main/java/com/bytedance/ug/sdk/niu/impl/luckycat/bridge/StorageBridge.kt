/*
 * Lets a web page read, write and delete string entries through StorageUtil using the bridge
 * methods niuGetStorageItem, niuSetStorageItem and niuRemoveStorageItem. Each handler first
 * returns without replying if no bridge context was passed. It then turns the key into its final
 * form with bindKey and replies with a failure result carrying "msg_is_null" when that key is
 * empty. Otherwise it makes the storage call and replies with success. Because is_bind_actID
 * passes the key through LuckyCatNiuConfig.appendUserId, a read or remove reaches an entry only
 * when it uses the same flag as the write.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.text.TextUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig
import org.json.JSONObject

class StorageBridge {

    /**
     * Any Throwable from the read is swallowed, so the caller still gets a success result, just
     * with an empty JSON object and no storage_value.
     */
    private fun buildValueJson(key: String): JSONObject {
        val result = JSONObject()
        try {
            result.put("storage_value", StorageUtil.getStorage(key))
        } catch (e: Throwable) {
            //ignore
        }
        return result
    }

    private fun removeItem(key: String) {
        StorageUtil.removeStorage(key)
    }

    private fun saveItem(key: String, value: String, expiredTime: Long) {
        StorageUtil.putStorage(key, value, expiredTime)
    }

    /**
     * Returns "" for a null or blank key, which every handler treats as the failure case.
     * Otherwise the key is returned unchanged, or passed through appendUserId when bindActId is
     * true; for example "k" with false stays "k".
     */
    private fun bindKey(key: String?, bindActId: Boolean): String {
        if (key.isNullOrBlank()) {
            return ""
        }

        return if (bindActId) LuckyCatNiuConfig.appendUserId(key) else key
    }

    /**
     * 读取存储
     */
    @BridgeMethod("niuGetStorageItem")
    fun handleGetStorageBridge(
        @BridgeParam("key", defaultString = "") keyInParams: String?,
        @BridgeParam("is_bind_actID", defaultBoolean = false) isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        // Without a context there is nowhere to send a reply, so the request is dropped silently.
        val iCallBackContext = bridgeContext ?: return
        val key = bindKey(keyInParams, isBindActId)
        if (TextUtils.isEmpty(key)) {
            val result = BridgeResults.createResult(BridgeConstant.RESULT_FAIL, null, "msg_is_null")
            iCallBackContext.callback(result)
            return
        }

        // The JSON payload comes from buildValueJson, so a failed read still arrives here as a
        // success.
        val result = BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, buildValueJson(key))
        iCallBackContext.callback(result)
    }

    /**
     * 写入存储
     */
    @BridgeMethod("niuSetStorageItem")
    fun handleSetStorageBridge(
        @BridgeParam("key", defaultString = "") keyInParams: String?,
        @BridgeParam("value", defaultString = "") valueInParams: String?,
        @BridgeParam("expired", defaultLong = -1) expiredTimeInParams: Long?,
        @BridgeParam("is_bind_actID", defaultBoolean = false) isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        val iCallBackContext = bridgeContext ?: return
        val key = bindKey(keyInParams, isBindActId)

        if (TextUtils.isEmpty(key)) {
            val result = BridgeResults.createResult(BridgeConstant.RESULT_FAIL, null, "msg_is_null")
            iCallBackContext.callback(result)
            return
        }

        // A null or blank value is stored as an empty string; for example "  " is saved as "".
        val value = if (valueInParams.isNullOrBlank()) {
            ""
        } else {
            valueInParams
        }
        // A missing expired parameter falls back to -1, the same as the declared default, and
        // StorageUtil.putStorage decides what that means.
        saveItem(key, value, expiredTimeInParams ?: -1L)
        val result = BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS)
        iCallBackContext.callback(result)
    }

    /**
     * 删除存储
     */
    @BridgeMethod("niuRemoveStorageItem")
    fun handleRemoveStorageBridge(
        @BridgeParam("key", defaultString = "") keyInParams: String?,
        @BridgeParam("is_bind_actID", defaultBoolean = false) isBindActId: Boolean,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        val iCallBackContext = bridgeContext ?: return
        val key = bindKey(keyInParams, isBindActId)
        if (TextUtils.isEmpty(key)) {
            val result = BridgeResults.createResult(BridgeConstant.RESULT_FAIL, null, "msg_is_null")
            iCallBackContext.callback(result)
            return
        }
        removeItem(key)
        // Success is reported with an empty message once removeStorage returns, since removeItem
        // gives back no result to check.
        val result = BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, null, "")
        iCallBackContext.callback(result)
    }

    companion object
}
