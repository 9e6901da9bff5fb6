/*
 * Wraps a creation time as a Long and maps it under "ctime", or returns null when it is unset.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class TimeResult : XBaseResultModel() {

    var createTime: Long? = null

    companion object Factory {
        @JvmStatic
        fun toMap(source: TimeResult): Map<String, Any>? {
            val map: MutableMap<String, Any> = mutableMapOf()
            // Any Long, including 0, counts as set; only null is rejected.
            source.createTime?.let {
                map["ctime"] = it
            } ?: return null

            return map
        }
    }

}
