/*
 * Holds a pre-context string that is empty by default, and maps it under the short key "prectx";
 * toMap never returns null.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class PreContextResult(val preContext: String = "") : XBaseResultModel() {

    companion object Factory {
        @JvmStatic
        fun toMap(data: PreContextResult): Map<String, Any> {
            val map: MutableMap<String, Any> = mutableMapOf()

            map["prectx"] = data.preContext

            return map
        }
    }
}
