/*
 * Parses a bridge map into a key, an untyped data payload, an action-id binding flag and an expiry
 * value. parse yields null unless both a non-empty key and non-null data are present.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XDynamic
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optBoolean
import com.bytedance.ies.xbridge.optInt
import com.bytedance.ies.xbridge.optString

class ExpiringDataParams(
    val key: String,
    val data: XDynamic,
    val isBindActionId: Boolean,
    val expireTime: Int
) :
    XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): ExpiringDataParams? {
            val key: String = optString(params, key = "key")
            if (key.isEmpty()) {
                return null
            }
            val isBindActionId: Boolean = optBoolean(params, key = "is_bind_actID")
            // When "expired" is absent, expireTime falls back to -1.
            val expireTime: Int = optInt(params, key = "expired", defaultValue = -1)
            // A "data" entry that is explicitly null counts the same as a rejected payload.
            val data: XDynamic? = if (params.isNull("data")) {
                null
            } else {
                params.get("data")
            }

            // With data null, the let is skipped and parse returns null even though the key was
            // valid.
            return data?.let {
                ExpiringDataParams(
                    key, it, isBindActionId, expireTime
                )
            }
        }
    }
}
