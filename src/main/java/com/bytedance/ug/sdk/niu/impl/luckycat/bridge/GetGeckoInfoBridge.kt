/*
 * The bridge method only wraps geckoInfo in a success result. geckoInfo is also called by the
 * bridge2 GeckoInfoBridge, so both reply with the same map.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.impl.luckycat.config.ChannelConfig
import com.bytedance.ug.sdk.niu.impl.luckycat.config.GeckoHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * luckycatGetGeckoInfo: the local version of each asked channel (every enabled one when none is
 * asked), 0 for a channel without a package.
 */
class GetGeckoInfoBridge {

    @BridgeMethod(value = "luckycatGetGeckoInfo", privilege = "protected")
    fun getGeckoInfo(@BridgeParam("channels") channels: JSONArray?, @BridgeContext bridgeContext: IBridgeContext?) {
        bridgeContext?.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, geckoInfo(channels)))
    }

    companion object {
        fun geckoInfo(channels: JSONArray?): JSONObject {
            // A null array and an empty array both fall back to ChannelConfig's enabled channels.
            val names = if (channels == null || channels.length() == 0) {
                ChannelConfig.getEnabledChannels()
            } else {
                (0 until channels.length()).map { channels.optString(it) }
            }
            val client = GeckoHelper.instance.getNormalGeckoClient()
            val info = JSONObject()
            // A blank name is skipped. A missing client or package gives 0 for that channel, and a
            // repeated name ends up as one key.
            names.filter { it.isNotBlank() }.forEach { info.put(it, client?.getPackageInfo(it)?.version ?: 0) }
            return info
        }
    }
}
