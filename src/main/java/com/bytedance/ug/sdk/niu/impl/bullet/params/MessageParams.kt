/*
 * Reads the "message" string from a bridge map into a MessageParams object.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class MessageParams(val message: String) : XBaseParamModel() {

    companion object Factory {
        @JvmStatic
        fun fromParams(param: XReadableMap): MessageParams? {
            val message = param.optString("message")
            // An empty message gives the caller null rather than a MessageParams with an empty
            // message.
            if (message.isEmpty()) {
                return null
            }
            return MessageParams(message)
        }
    }
}
