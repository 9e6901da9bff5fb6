/*
 * Parses the "rain_id" integer into a RainIdParams. parse always returns an instance.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optInt

class RainIdParams(val rainId: Int) : XBaseParamModel() {
    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): RainIdParams {
            // An absent "rain_id" yields 0, so callers cannot tell it apart from an explicit 0.
            val rId: Int = optInt(params, key = "rain_id", defaultValue = 0)
            return RainIdParams(rId)
        }
    }
}
