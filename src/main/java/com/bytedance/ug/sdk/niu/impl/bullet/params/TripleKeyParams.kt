/*
 * Parses a three-level key path from a bridge map. Only the top-level key is required, and parse
 * returns null when it is empty.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class TripleKeyParams(val key: String, val subKey: String, val subSubKey: String) :
    XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): TripleKeyParams? {
            val key: String = optString(params, key = "key")

            if (key.isEmpty()) {
                return null
            }

            // subKey and subSubKey are not validated, so they may be empty even when key is set.
            val subKey: String = optString(params, key = "subKey")
            val subSubKey: String = optString(params, key = "subSubKey")

            return TripleKeyParams(key, subKey, subSubKey)
        }
    }
}
