// Stand-in for the web container's own HTTP client (GET/POST over HttpURLConnection). Like the app
// network library's stand-in, the system property "niu.network.redirect" sends non-loopback hosts
// to that origin.
package com.bytedance.ug.sdk.luckycat.impl.network.request

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

object LuckyCatHttp {
    @JvmStatic
    fun request(url: String, method: String, body: String?): String {
        val origin = System.getProperty("niu.network.redirect")
        val uri = URI.create(url)
        val target = if (origin.isNullOrEmpty() || uri.host == "127.0.0.1" || uri.host == "localhost") url
        else origin.trimEnd('/') + (uri.rawPath ?: "/") + (uri.rawQuery?.let { "?$it" } ?: "")
        val conn = URL(target).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method.uppercase()
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.outputStream.use { it.write(body.toByteArray()) }
            }
            if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode} for $url")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
