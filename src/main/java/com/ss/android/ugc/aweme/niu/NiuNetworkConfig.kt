package com.ss.android.ugc.aweme.niu

import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.api.config.INiuSDKNetworkConfig

/**
 * Passes the URL and isApi flag to the LuckyCat config manager, which appends common request
 * parameters.
 */
class NiuNetworkConfig : INiuSDKNetworkConfig {
    override fun addCommonParams(url: String?, isApi: Boolean): String {
        return LuckyCatConfigManager.getInstance().addCommonParams(url, isApi)
    }
}
