/*
 * Opens an app store page for a package named by the web page and reports back through a
 * visibility listener. The handler checks pkg_name, then hands the activity, package and scene to
 * MarketLauncher.launchMarket. It leaves the reply to OpenAppMarketCallback, which answers success
 * when told the market became visible and fail otherwise.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.MarketLauncher
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.VisibilityListener
import org.json.JSONArray

/**
 * luckycatOpenAppMarketV2 openAppMarket
 */
class OpenAppMarketBridge {

    companion object {
        private const val METHOD_OPEN_MARKET_V2 = "luckycatOpenAppMarketV2"
    }

    @BridgeMethod(METHOD_OPEN_MARKET_V2)
    fun openAppMarket(
        @BridgeParam("pkg_name") pkgName: String?,
        @BridgeContext bridgeContext: IBridgeContext?,
        @BridgeParam("market_pkg_list") marketPkgList: JSONArray?,
        @BridgeParam(value = "scene", defaultInt = 0) scene: Int,
    ) {
        // Logged before the context check, so it appears even when no reply can be sent.
        NiuLogger.info("LuckycatOpenAppMarketV2Module", "openAppMarket")
        bridgeContext?.run {
            if (pkgName.isNullOrBlank()) {
                callback(
                    createResult(
                        BridgeConstant.RESULT_FAIL,
                        msg = "pkg name is null"
                    )
                )
                // Since run is inline, this returns from openAppMarket itself, so the market is
                // not launched for a null or blank name.
                return
            }
            MarketLauncher.launchMarket(
                activity,
                pkgName,
                scene,
                OpenAppMarketCallback(this)
            )
        }
    }

    class OpenAppMarketCallback(private val bridgeContext: IBridgeContext) : VisibilityListener {
        /**
         * Each call of this listener sends a reply through the same stored context.
         */
        override fun onVisibilityChanged(isVisible: Boolean) {
            bridgeContext.run {
                if (isVisible) {
                    callback(
                        createResult(
                            BridgeConstant.RESULT_SUCCESS,
                            msg = "success"
                        )
                    )
                } else {
                    callback(
                        createResult(
                            BridgeConstant.RESULT_FAIL,
                            msg = "fail"
                        )
                    )
                }
            }
        }
    }
}
