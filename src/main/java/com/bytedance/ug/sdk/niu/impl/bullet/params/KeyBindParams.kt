/*
 * Parses a bridge map into a required key and an action-id binding flag. parse returns null when
 * the key is empty.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optBoolean
import com.bytedance.ies.xbridge.optString

class KeyBindParams(val key: String, val isBindActionId: Boolean) : XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): KeyBindParams? {
            val key: String = optString(params, key = "key")
            // The bind flag is read only after the key passes this check.
            if (key.isEmpty()) {
                return null
            }
            val isBindActionId: Boolean = optBoolean(params, key = "is_bind_actID")
            return KeyBindParams(key, isBindActionId)
        }
    }
}
