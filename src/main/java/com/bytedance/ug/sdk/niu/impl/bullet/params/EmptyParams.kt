/*
 * Parameter model with no fields, for bridge calls that take no input; create builds a new
 * instance.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.model.params.XBaseParamModel

class EmptyParams : XBaseParamModel() {
    companion object {
        @JvmStatic
        fun create() = EmptyParams()
    }
}
