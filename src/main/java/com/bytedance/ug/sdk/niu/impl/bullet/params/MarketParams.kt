/*
 * Parses market-related input into a package name, a list of market packages and a scene number.
 * Unlike most parsers here, parse never returns null and fills absent fields with defaults.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optInt
import com.bytedance.ies.xbridge.optString

class MarketParams : XBaseParamModel() {

    var pkgName: String = ""
    var marketPkgList: List<Any>? = null
    var scene: Int = 0

    companion object {
        @JvmStatic
        fun parse(params: XReadableMap): MarketParams {
            val pkgName: String = optString(params, key = "pkg_name", defaultValue = "")
            // An absent array leaves marketPkgList null rather than empty, and its elements stay
            // untyped.
            val marketPkgList: List<Any>? = params.getArray("market_pkg_list")?.toList()
            val scene: Int = optInt(params, key = "scene", defaultValue = 0)
            // Missing input yields pkgName "", marketPkgList null and scene 0.
            return MarketParams().also {
                it.pkgName = pkgName
                it.marketPkgList = marketPkgList
                it.scene = scene
            }
        }
    }
}
