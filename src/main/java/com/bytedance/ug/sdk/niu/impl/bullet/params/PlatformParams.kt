/*
 * Parses platform, title type and login source strings from a bridge map. parse always returns an
 * instance.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class PlatformParams(val platform: String, val titleType: String, val loginSource:String) :
    XBaseParamModel() {
    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): PlatformParams {
            // An absent platform becomes the literal "default". titleType and loginSource get no
            // explicit fallback.
            val platform: String = optString(params, key = "platform", defaultValue = "default")
            val titleType: String = optString(params, key = "titleType")
            val loginSource:String = optString(params, key = "loginSource")
            return PlatformParams(platform, titleType,loginSource)
        }
    }
}
