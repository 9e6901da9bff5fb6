/*
 * Handles a share call from the web bridge. It resolves the host context to an activity, turns the
 * card id array into strings and passes everything to NiuShareManager's exposed share. If no
 * context or activity is found, it stops with callback.onError and code 0. Otherwise the share
 * manager's result code and description go back through onSuccess as a StatusResult.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.content.Context
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.StatusResult
import com.bytedance.ug.sdk.niu.impl.bullet.base.ShareBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.ShareParams
import com.bytedance.ug.sdk.niu.impl.utils.ActivityUtils
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager

class ShareJsbMethod : ShareBridgeMethod() {
    override fun doShare(
        params: ShareParams,
        callback: ShareBridgeMethod.ShareCallback,
        type: XBridgePlatformType
    ) {
        val context = provideContext(Context::class.java)
        if (context == null) {
            callback.onError(0, "Context not provided in host")
            return
        }
        val activity = ActivityUtils.findActivity(context)
        if (activity == null) {
            callback.onError(0, "Activity is null")
            return
        }
        // Numbers are read through asDouble, so a Number 3 becomes "3.0" while an Int 3 becomes
        // "3".
        val cardIds = mutableListOf<String>()
        params.cardIds?.let {
            for (index in 0 until it.size()) {
                val value = it[index]
                when (value.type) {
                    XReadableType.String -> cardIds.add(value.asString())
                    XReadableType.Boolean -> cardIds.add(value.asBoolean().toString())
                    XReadableType.Number -> cardIds.add(value.asDouble().toString())
                    XReadableType.Int -> cardIds.add(value.asInt().toString())
                    // Values of other types are skipped
                    else -> Unit
                }
            }
        }
        NiuShareManager.getInstance().doExposedShare(
            activity,
            params.callAppType,
            params.sharePanelId,
            params.tokenType,
            cardIds.toTypedArray(),
            params.showType,
            object : NiuShareManager.ResultListener {
                // Every result, whatever its code, goes to onSuccess, and a null desc becomes an
                // empty string.
                override fun onResult(code: Int, desc: String?) {
                    NiuLogger.info(name, "jsb callback success")
                    val result = StatusResult()
                    result.status = code
                    result.desc = desc.orEmpty()
                    callback.onSuccess(result)
                }
            })
    }
}
