/*
 * Warms up a connection to the main entrance page at most once per process. tryPreConnect checks
 * the common server settings; when pre-connect is enabled, it resolves the target URL from config
 * and passes it to a web SDK method called by reflection.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import android.net.Uri
import android.text.TextUtils
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils

object PreConnectManager {

    private var preConnected = false


    fun tryPreConnect() {
        NiuLogger.d("NiuPreConnectManager", "tryPreConnect")
        if (preConnected) {
            return
        }
        // The flag is set before any check, so a call that stops on null settings, disabled
        // pre-connect or an empty URL still blocks later attempts.
        preConnected = true

        val commonSettings = NiuServerStorage.getCommonSettings()
        if (commonSettings != null) {
            if (!commonSettings.isEnablePreConnect) {
                NiuLogger.d("NiuPreConnectManager", "disable pre connect")
                return
            }

            val mainUrl = getMainUrl()
            if (TextUtils.isEmpty(mainUrl)) {
                NiuLogger.d("NiuPreConnectManager", "main url is null")
                return
            }

            preConnect(mainUrl)
        }
    }

    private fun preConnect(mainUrl: String) {
        try {
            NiuLogger.d("NiuPreConnectManager", "start pre connect")
            // The class is looked up by name, so a missing class or method falls into the empty
            // catch and is ignored; the null receiver means a static method is called.
            val clazz = Class.forName("com.bytedance.lynx.webview.TTWebSdk")
            val me = clazz.getDeclaredMethod(
                "preconnectUrl", *arrayOf<Class<*>>(
                    String::class.java
                )
            )
            me.invoke(null, mainUrl)
            NiuLogger.d("NiuPreConnectManager", "end pre connect")
        } catch (e: Throwable) {
        }
    }

    private fun getMainUrl(): String {
        NiuLogger.d("NiuPreConnectManager", "getNiuMainUrl")
        val mainPageUrl = StorageUtil.getConfig("common", "entrance", "main") as? String
        var finalUrl = mainPageUrl
        if (TextUtils.isEmpty(finalUrl)) {
            NiuLogger.d("NiuPreConnectManager", "getNiuMainUrl1")
            return ""
        }
        // A wrapped schema is unwrapped first. The result is then parsed, and only its decoded
        // "url" query parameter is returned, or "" when that parameter is absent.
        if (finalUrl?.let { SchemaUtils.isWrappedSchema(it) } == true) {
            finalUrl = SchemaUtils.unwrapSchema(finalUrl)
        }
        if (TextUtils.isEmpty(finalUrl)) {
            NiuLogger.d("NiuPreConnectManager", "getNiuMainUrl2")
            return ""
        }
        val uri: Uri = Uri.parse(finalUrl)
        finalUrl = Uri.decode(uri.getQueryParameter("url")) ?: ""
        NiuLogger.d("NiuPreConnectManager", "final url : $finalUrl")
        NiuLogger.d("NiuPreConnectManager", "final url : $finalUrl")
        return finalUrl
    }
}
