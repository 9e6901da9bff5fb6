/*
 * Parses the "rain_id" integer into a RainIdLookupParams. parse always returns an instance.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optInt

class RainIdLookupParams(val rainId: Int) : XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(param: XReadableMap): RainIdLookupParams {
            // Absent ids become -1, unlike RainIdParams, which falls back to 0.
            val rainId: Int = optInt(param, key = "rain_id", defaultValue = -1)
            return RainIdLookupParams(rainId)
        }
    }
}
