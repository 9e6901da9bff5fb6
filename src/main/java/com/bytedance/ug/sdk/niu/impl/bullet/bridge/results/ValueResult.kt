/*
 * Wraps a value of any type and maps it under "value", returning null when the value is unset.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class ValueResult : XBaseResultModel() {

    var value: Any? = null

    companion object Factory {
        @JvmStatic
        fun toMap(data: ValueResult): Map<String, Any>? {
            val map: MutableMap<String, Any> = mutableMapOf()
            data.value?.let {
                // The value is stored without conversion, whatever its type.
                map["value"] = it
            } ?: return null

            return map
        }
    }
}
