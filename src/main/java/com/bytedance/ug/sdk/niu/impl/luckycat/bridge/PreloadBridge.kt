/*
 * Checks a schema sent by the web page and, if it qualifies, pre-creates a cached page fragment
 * for the URL it carries. A schema that passes the wallet-or-profits check is converted first if
 * it is a proxy schema; its url query parameter is then decoded, given common parameters and
 * handed to the preload page manager with the force-refresh flag. Each failed step replies with
 * code 0 and its own message, and a successful pre-create replies with code 1.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.net.Uri
import android.text.TextUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.impl.browser.bridge.BridgeUtils
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager

class PreloadBridge {
    @BridgeMethod("niuPreload")
    fun niuPreload(@BridgeParam(value = "schema", defaultString = "") schema: String?,
                   @BridgeContext iBridgeContext: IBridgeContext?){
        try {
            val isWalletSchema = SchemaUtils.isWalletOrProfitsSchema(schema)
            // The force-refresh flag is read from the raw schema, before any proxy conversion, and
            // later becomes the second argument of preCreateCachedFragment.
            val isSuggestedHeight = SchemaUtils.isForceRefreshSchema(schema)
            if (!isWalletSchema) {
                NiuLogger.info("niuPreload", "niuPreload parse schema error")
                if (iBridgeContext != null) {
                    val result: BridgeResult = BridgeUtils.getResult(0, null, "niuPreload schema not wallet or profits")
                    iBridgeContext.callback(result)
                }
                return
            }
            // Only proxy schemas are rewritten, and the converted result may be empty, which the
            // next check rejects.
            val walletSchema = if (SchemaUtils.isProxySchema(schema)) {
                SchemaUtils.convertProxySchema(schema)
            } else {
                schema
            }
            if (TextUtils.isEmpty(walletSchema)) {
                NiuLogger.info("niuPreload", "niuPreload parse schema error")
                if (iBridgeContext != null) {
                    val result: BridgeResult = BridgeUtils.getResult(0, null, "niuPreload convert schema null")
                    iBridgeContext.callback(result)
                }
                return
            }
            val uri = Uri.parse(walletSchema)
            // getQueryParameter already decodes the value and Uri.decode decodes it once more; a
            // missing parameter becomes an empty string through the elvis fallback.
            val url = Uri.decode(uri.getQueryParameter("url")) ?: ""
            if (TextUtils.isEmpty(url)) {
                NiuLogger.info("niuPreload", "niuPreload decode error")
                if (iBridgeContext != null) {
                    val result: BridgeResult = BridgeUtils.getResult(0, null, "niuPreload url is null")
                    iBridgeContext.callback(result)
                }
                return
            }

            val urlWithParams = LuckyCatConfigManager.getInstance().addCommonParams(url, true)
            NiuLogger.info("niuPreload", "niuPreload finalUrl$urlWithParams")
            // A false return gives a failure reply; with a null context no reply is sent, but the
            // fragment is still pre-created.
            if (PreloadPageManager.preCreateCachedFragment(urlWithParams, isSuggestedHeight) && iBridgeContext != null) {
                val result: BridgeResult = BridgeUtils.getResult(1, null, "niuPreload success")
                iBridgeContext.callback(result)
            } else if (iBridgeContext != null) {
                val result: BridgeResult = BridgeUtils.getResult(0, null, "niuPreload error")
                iBridgeContext.callback(result)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            if (iBridgeContext != null) {
                val result: BridgeResult = BridgeUtils.getResult(0, null, "niuPreload error")
                iBridgeContext.callback(result)
            }
        }
    }

    companion object BridgeCompanion
}
