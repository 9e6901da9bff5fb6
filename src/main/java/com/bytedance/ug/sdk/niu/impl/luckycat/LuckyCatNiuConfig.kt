/*
 * Decides whether the task tab may be created ahead of time by passing a series of gates in order.
 * The SDK must be initialized and the task must be active. The "perf_switch" config must enable
 * preloading. The device score must not fall below a threshold, and neither the device model nor
 * the OS API level may appear in a block list. Any gate that fails returns false at once, and true
 * is returned only when every gate passes. appendUserId suffixes a key with the same act hash that
 * the active check relies on.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.os.Build

import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.base.device.DeviceManager as NiuDeviceManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

import org.json.JSONArray
import org.json.JSONObject

object LuckyCatNiuConfig {

@JvmStatic
fun appendUserId(key: String): String {
    // When the hash is null the key still gains a trailing underscore, so "k" becomes "k_".
    return "${key}_${NetworkManager.getInstance().getNiuActHash() ?: ""}"
}

/**
 * 是否处于急速版任务激活状态
 */
@JvmStatic
fun isNiuTaskActive(): Boolean {
    val isInPeriod = NiuDeviceManager.getInstance().isInPreheatPeriod()
    NiuLogger.log("LuckyCatNiuConfig", "is niu isInprogress $isInPeriod")
    val niuActHash = NetworkManager.getInstance().getNiuActHash()
    // Both conditions are required: being inside the preheat period and having a non-blank act
    // hash.
    return isInPeriod && !niuActHash.isNullOrBlank()
}

/**
 * 提前创建任务 tab 是否可用
 */
@JvmStatic
fun canPreCreateTaskTab(): Boolean {
    //未初始化 SDK
    if (!NiuSDK.isNiuSDKInited()) {
        NiuLogger.log("LuckyCatNiuConfig", "not init sdk disable pre create task tab ")
        return false
    }
    //未处于激活状态
    if (!isNiuTaskActive()) {
        NiuLogger.log("LuckyCatNiuConfig", "not activated disable pre create task tab")
        return false
    }

    // A missing config, or one that is not a JSONObject, falls back to an empty object, so every
    // lookup below returns its default and the enable check rejects preloading.
    val jsonObj =
        (StorageUtil.getConfig("perf_switch", null, null)) as? JSONObject ?: JSONObject()
    //未开启预热功能
    val enable = jsonObj.optBoolean("enable_preload_webview", false)
    NiuLogger.log("LuckyCatNiuConfig", "enablePreloadWebView $enable")
    if (!enable) {
        return false
    }

    //先判断是否请求到了设备信息，未请求到则默认放行
    if (HostAppConfig.hasRequestDeviceInfo()) {
        // The threshold defaults to 0 when the key is absent, so a missing key never rejects a
        // device with a non-negative score.
        val scoreDown = jsonObj.optInt("preload_score_down", 0)
        val deviceScore = HostAppConfig.getDeviceScore()
        NiuLogger.log("LuckyCatNiuConfig", "cur score $deviceScore score down $scoreDown")
        // The score is multiplied by 1000 before it is compared with the configured threshold.
        if (deviceScore * 1000 < scoreDown) {
            return false
        }
    }

    val model = Build.MODEL
    //设备：黑名单
    val blockList = jsonObj.optJSONArray("preload_block_list") ?: JSONArray()
    NiuLogger.log(
        "LuckyCatNiuConfig",
        "cur device type : $model block list : ${blockList.length()} list : $blockList"
    )
    repeat(blockList.length()) { index ->
        val deviceModel = blockList.optString(index) ?: ""
        if (deviceModel.isNotBlank()) {
            // Entries are trimmed and matched against Build.MODEL ignoring case, and blank entries
            // are skipped.
            if (deviceModel.trim().equals(model, true)) {
                return false
            }
        }
    }

    //系统版本：黑名单(只针对 Android 端)
    val blockApiList = jsonObj.optJSONArray("preload_block_os_version_adr") ?: JSONArray()
    val sdkInt = Build.VERSION.SDK_INT
    NiuLogger.log("LuckyCatNiuConfig", "cur sdk list $sdkInt block api list : $blockApiList")
    repeat(blockApiList.length()) { index ->
        val blockOSApiStr =
            blockApiList.optString(index)//api sdk 版本号集合，支持多个，如 ["30","33"]
        // Because repeat and runCatching are both inline, this return leaves canPreCreateTaskTab
        // itself. A non-numeric entry makes toInt throw, which is logged, and the loop moves on to
        // the next entry.
        runCatching {
            if (blockOSApiStr.toInt() == sdkInt) {
                return false
            }
        }.exceptionOrNull()?.let {
            NiuLogger.logError("LuckyCatNiuConfig", it.message, it)
        }
    }

    return true
}
}
