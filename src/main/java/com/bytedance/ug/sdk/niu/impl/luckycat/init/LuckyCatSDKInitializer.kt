package com.bytedance.ug.sdk.niu.impl.luckycat.init

import com.bytedance.ies.geckoclient.GeckoClient
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.impl.luckycat.config.GeckoHelper
import com.bytedance.ug.sdk.niu.impl.luckycat.config.LuckyCatGeckoManager
import com.bytedance.ug.sdk.niu.impl.luckycat.config.PreConnectManager

/**
 * Starts the web side off the main thread: offline packages (registered and checked for updates)
 * and the pre-connect to the main page.
 */
object LuckyCatSDKInitializer {

    fun initAsync() {
        NiuSDKConfigManager.getInstance().executeAsync {
            LuckyCatGeckoManager.onSettingsUpdate()
            PreConnectManager.tryPreConnect()
        }
    }

    fun getNormalGeckoClient(): GeckoClient? = GeckoHelper.instance.getNormalGeckoClient()
}
