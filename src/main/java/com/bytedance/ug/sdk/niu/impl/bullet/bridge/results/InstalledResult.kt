/*
 * Carries an installed flag as an Int that defaults to 0, and toMap always puts it under the
 * "installed" key.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class InstalledResult : XBaseResultModel() {

    var installed: Int = 0

    companion object Factory {
        @JvmStatic
        fun toMap(data: InstalledResult): Map<String, Any> {
            val map: MutableMap<String, Any> = mutableMapOf()
            map["installed"] = data.installed

            return map
        }
    }
}
