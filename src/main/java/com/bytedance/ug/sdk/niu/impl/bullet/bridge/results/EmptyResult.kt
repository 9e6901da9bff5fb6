/*
 * An open result model whose Factory.emptyMap returns a fresh, empty map each time it is called.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

open class EmptyResult : XBaseResultModel() {

    companion object Factory {
        @JvmStatic
        fun emptyMap(): Map<String, Any> {
            return mutableMapOf()
        }
    }
}
