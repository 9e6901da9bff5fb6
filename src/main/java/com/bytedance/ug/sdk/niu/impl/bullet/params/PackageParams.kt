/*
 * Parses the "pkg_name" entry into a PackageParams. parse returns null when no usable name is
 * given.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import android.text.TextUtils
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class PackageParams(val packageName: String) : XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): PackageParams? {
            val packageName = optString(params, "pkg_name", defaultValue = "")
            // TextUtils.isEmpty treats both null and "" as empty, so either rejects the input.
            if (TextUtils.isEmpty(packageName)) {
                return null
            }

            return PackageParams(packageName)
        }
    }
}
