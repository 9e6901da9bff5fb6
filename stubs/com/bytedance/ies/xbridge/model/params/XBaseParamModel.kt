// Stand-in for XBridge's param models: typed views of a page call's params.
package com.bytedance.ies.xbridge.model.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.optMap
import com.bytedance.ies.xbridge.optString

open class XBaseParamModel

class XGetAppInfoMethodParamModel : XBaseParamModel() {
    companion object {
        @JvmStatic
        fun convert(params: XReadableMap): XGetAppInfoMethodParamModel = XGetAppInfoMethodParamModel()
    }
}

class XGetUserInfoMethodParamModel : XBaseParamModel()

class XRequestMethodParamModel(val url: String, val method: String) : XBaseParamModel() {
    var params: XReadableMap? = null
    var body: XReadableMap? = null
    var header: XReadableMap? = null

    companion object {
        /** Null when url or method is missing. */
        @JvmStatic
        fun convert(params: XReadableMap): XRequestMethodParamModel? {
            val url = optString(params, "url")
            val method = optString(params, "method")
            if (url.isEmpty() || method.isEmpty()) return null
            return XRequestMethodParamModel(url, method).also {
                it.params = optMap(params, "params")
                it.body = optMap(params, "body")
                it.header = optMap(params, "header")
            }
        }
    }
}
