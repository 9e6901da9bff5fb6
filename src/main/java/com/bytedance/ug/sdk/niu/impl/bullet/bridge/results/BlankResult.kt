/*
 * A result model whose Factory.emptyMap returns a fresh, empty map on every call.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class BlankResult : XBaseResultModel() {

    companion object Factory {

        @JvmStatic
        fun emptyMap(): Map<String, Any> {
            return mutableMapOf()
        }

    }
}
