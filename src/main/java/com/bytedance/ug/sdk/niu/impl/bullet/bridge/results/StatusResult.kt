/*
 * Pairs a status code with a description and maps both, returning null unless both are set.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class StatusResult : XBaseResultModel() {

    var status: Int? = null

    var desc: String? = null

    companion object Factory {
        @JvmStatic
        fun toMap(data: StatusResult): Map<String, Any>? {
            val map: MutableMap<String, Any> = mutableMapOf()
            data.status?.let {
                map["status"] = it
            } ?: return null

            // With status 0 but desc null, the partly filled map is dropped and null is returned.
            data.desc?.let {
                map["desc"] = it
            } ?: return null

            return map
        }
    }
}
