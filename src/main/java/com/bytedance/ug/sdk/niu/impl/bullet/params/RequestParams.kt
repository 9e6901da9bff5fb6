/*
 * Parses an HTTP-style request description from a bridge map. The required url and method are
 * constructor values. Optional body, params and header maps and a rain-request flag are assigned
 * afterwards. parse returns null when url or method is empty.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optBoolean
import com.bytedance.ies.xbridge.optMap
import com.bytedance.ies.xbridge.optString

class RequestParams(val url: String, val method: String) : XBaseParamModel() {

    var body: XReadableMap? = null
    var params: XReadableMap? = null
    var header: XReadableMap? = null
    /**
     * The flag has three states: null when the input omitted it, otherwise the parsed boolean.
     */
    var rainRequest: Boolean? = null

    companion object {
        @JvmStatic
        fun parse(data: XReadableMap): RequestParams? {
            val url: String = optString(data, key = "url")
            // url and method are checked in order, so either one being empty rejects the whole
            // request.
            if (url.isEmpty()) {
                return null
            }
            val method: String = optString(data, key = "method")
            if (method.isEmpty()) {
                return null
            }
            // Each optional map is null when its key is absent.
            val body: XReadableMap? = optMap(data, key = "body")
            val params: XReadableMap? = optMap(data, key = "params")
            val header: XReadableMap? = optMap(data, key = "header")

            return RequestParams(url, method).also {
                it.body = body
                it.params = params
                it.header = header
                // The flag is checked with hasKey so that an omitted flag stays null instead of
                // being read as a boolean.
                if (data.hasKey("is_rain_request")) {
                    it.rainRequest = optBoolean(data, key = "is_rain_request")
                }
            }
        }
    }
}
