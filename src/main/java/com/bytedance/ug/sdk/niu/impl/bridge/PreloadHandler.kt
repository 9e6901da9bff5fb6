/*
 * Takes a schema string from the page and checks that it is a wallet or profits schema. It unwraps
 * the schema if it is wrapped, reads its url query parameter and adds common params. It then asks
 * PreloadPageManager to pre-create a cached fragment for that url. Every path sends exactly one
 * reply: code 1 only when preCreateCachedFragment returns true, otherwise code 0 with a message
 * naming the failed step.
 */
package com.bytedance.ug.sdk.niu.impl.bridge

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager
import org.json.JSONObject

class PreloadHandler(activity: Activity?, jsBridge: ILuckyCatJsBridgeCallback?) :
    AbstractJsBridgeHandler(activity, jsBridge) {
    override fun handle(func: String, params: JSONObject, callbackId: String) {
        try {
            // A missing schema becomes "" and then goes through the same checks.
            var schema = params.optString("schema", "")
            val isWalletOrProfits = SchemaUtils.isWalletOrProfitsSchema(schema)
            // Keep-alive is judged on the schema as received, before any unwrapping below.
            val shouldKeepAlive = SchemaUtils.isForceRefreshSchema(schema)
            if (!isWalletOrProfits) {
                NiuLogger.log(TAG, "niuPreload parse schema error")
                sendResultMessage(
                    0,
                    "niuPreload schema not wallet or profits",
                    callbackId
                )
                return
            }
            if (SchemaUtils.isWrappedSchema(schema)) {
                //解开包裹获取真正的schema
                schema = SchemaUtils.unwrapSchema(schema)
            }
            // The unwrap result is checked again because it may come back null or empty.
            if (schema.isNullOrEmpty()) {
                NiuLogger.log(TAG, "niuPreload parse schema error")
                sendResultMessage(
                    0,
                    "niuPreload convert schema null",
                    callbackId
                )
                return
            }
            val uri = Uri.parse(schema)
            val url = Uri.decode(uri.getQueryParameter("url")) ?: ""
            if (TextUtils.isEmpty(url)) {
                NiuLogger.log(TAG, "niuPreload decode error")
                sendResultMessage(
                    0,
                    "niuPreload url is null",
                    callbackId
                )
                return
            }
            val finalUrl: String =
                LuckyCatConfigManager.getInstance().addCommonParams(url, true)
            NiuLogger.log(TAG, "niuPreload finalUrl$finalUrl")

            val preload = PreloadPageManager.preCreateCachedFragment(finalUrl, shouldKeepAlive)
            if (preload) {
                sendResultMessage(1, "niuPreload success", callbackId)
            } else {
                sendResultMessage(0, "niuPreload error", callbackId)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            sendResultMessage(0, "niuPreload error", callbackId)
        }
    }

    companion object {
        private const val TAG = "niuPreload"
    }
}
