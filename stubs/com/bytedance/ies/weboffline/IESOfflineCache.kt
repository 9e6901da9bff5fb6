// Stand-in for the web offline cache: a request whose URL matches a cache prefix is answered from
// the file at the rest of its path under the cache dir, when that file exists and its source is ready.
package com.bytedance.ies.weboffline

import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.File
import java.util.regex.Pattern

interface IOfflineSourceCheck {
    fun isSourceReady(type: String): Boolean
}

class IESOfflineCache private constructor(private val dir: String) {
    private var enable = false
    private var prefixes: List<Pattern> = emptyList()
    private var sourceCheck: IOfflineSourceCheck? = null

    fun setEnable(enable: Boolean) = apply { this.enable = enable }
    fun setCachePrefix(prefixes: List<Pattern>) = apply { this.prefixes = prefixes }
    fun setOfflineSourceCheck(check: IOfflineSourceCheck) = apply { sourceCheck = check }

    fun shouldInterceptRequest(url: String?): WebResourceResponse? {
        if (!enable || url == null) return null
        for (prefix in prefixes) {
            val m = prefix.matcher(url)
            if (!m.find()) continue
            val relative = url.substring(m.end()).substringBefore('?').substringBefore('#').trim('/')
            if (relative.isEmpty()) continue
            val file = File(dir, relative)
            if (!file.isFile || sourceCheck?.isSourceReady(relative.substringBefore('/')) == false) continue
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
            return WebResourceResponse(mime, "utf-8", file.inputStream())
        }
        return null
    }

    companion object {
        @JvmStatic
        fun create(dir: String): IESOfflineCache = IESOfflineCache(dir)
    }
}
