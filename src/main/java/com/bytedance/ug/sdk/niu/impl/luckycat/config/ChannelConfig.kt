/*
 * Reads resource-channel settings from the "geckos" config through StorageUtil and exposes them as
 * typed getters with fallback defaults. Each getter re-reads the config through getConfig, so
 * stored changes appear on the next call. If the config is missing or is not an object, every
 * getter returns its default. getEnabledChannels also filters channels by the host app id and the
 * device performance score.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.device.score.DevicePerfScorer
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import org.json.JSONArray
import org.json.JSONObject

object ChannelConfig {

    fun getEnabledChannels(): List<String> {
        val list = mutableListOf<String>()
        val config = getConfig()
        if (config.has("channel_list")) {
            val channelObj = config.optJSONObject("channel_list")
            channelObj?.let { cObj ->
                val allowedChannels = getAllowedChannels()
                // Only channel_list entries with an allowed key contribute. With appId 1967 and a
                // score of 3, the allowed set is common, novel and resource_3, so
                // {"common":["a"],"novel":["b"],"fm":["c"]} yields ["a","b"]. Order follows the
                // object's key iteration.
                cObj.keys().forEach { key ->
                    if (allowedChannels.contains(key)) {
                        val array = (cObj.optJSONArray(key) ?: JSONArray())
                        for (i in 0 until array.length()){
                            list.add(array.getString(i))
                        }
                    }
                }
            }
        }
        return list
    }

    
    fun getChannelBlockVersion(): JSONObject? {
        val config = getConfig()
        return if (config.has("channel_block_version")) {
            config.optJSONObject("channel_block_version")
        } else null
    }

    fun getConfig(): JSONObject {
        return try {
            // Any read failure, or a value that is not a JSONObject, gives an empty object, so
            // callers never receive null.
            val storage = StorageUtil.getConfig("geckos", null, null) as? JSONObject
            storage ?: JSONObject()
        } catch (e: Throwable) {
            NiuLogger.e("NiuXSetRainBeginMethod", "getBulletConfig meet error, error is ${e}")
            JSONObject()
        }
    }

    fun getOfflinePrefixes(): List<String> {
        val config = getConfig()
        if (config.has("offline_prefix")) {
            config.optJSONArray("offline_prefix")?.let {
                return it.toStringList()
            }
        }
        // Used when offline_prefix is absent or is not an array.
        return listOf("niu2021")
    }

    private fun JSONArray.toStringList(): List<String> {
        val list = mutableListOf<String>()
        (0 until length()).forEach {
            list.add(getString(it))
        }
        return list
    }

    private fun getAllowedChannels(): List<String> {
        val list = mutableListOf<String>()
        list.add("common")
        // 按宿主 appId 追加对应渠道
        when(NiuSDKConfigManager.getInstance().appId.toString()) {
            "13" -> list.add("article")
            "1967" -> list.add("novel")
            "2329" -> list.add("aweme")
            "3040" -> list.add("fm")
            "35" -> list.add("article_lite")
        }
        list.add("resource_" + DevicePerfScorer.getInstance().getScore(DevicePerfScorer.scoreKey))//按设备评分使用不同的资源
        return list
    }

    /**
     * 是否开启了内置资源
     */
    fun isBuildinEnabled(): Boolean {
        return getConfig().optBoolean("enable_buildin", false)
    }

    /**
     * 是否开启了内置 html 资源
     */
    fun isBuildinHtmlEnabled(): Boolean {
        return getConfig().optBoolean("enable_buildin_html", false)
    }

    fun getLatestChannelVersion(): JSONObject? {
        val config = getConfig()
        // The key is spelled "channel_lastest_version" here; returns null when it is missing or
        // not an object.
        return config.optJSONObject("channel_lastest_version")
    }

    /**
     * 是否开启了轮询更新，默认关
     */
    fun isUpdatePollingEnabled(): Boolean {
        return getConfig().optBoolean("enable_update_polling", false)
    }

    /**
     * 是否开启 Falcon，默认开
     */
    fun isFalconEnabled(): Boolean {
        return getConfig().optBoolean("enable_falcon", true)
    }

    fun getChannelPriority(): List<String> {
        val config = getConfig()
        config.optJSONArray("channel_priority")?.let {
            return it.toStringList()
        }
        // Gives an empty list when channel_priority is absent or is not an array.
        return mutableListOf()
    }

    fun getCheckUpdateInterval(): Long {
        return getConfig().optLong("check_update_interval", 60000)
    }

    fun isDependDeviceScore(): Boolean {
        return getConfig().optBoolean("depend_device_score", true)
    }
}
