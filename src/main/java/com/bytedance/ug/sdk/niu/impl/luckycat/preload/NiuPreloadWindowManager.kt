package com.bytedance.ug.sdk.niu.impl.luckycat.preload

import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.luckycat.PreloadPageManager
import org.json.JSONObject

/**
 * The drawer the preloaded task page reports through niuNotifyDrawerStatus. While it is open over
 * the visible page, a back press closes it (the page gets niuBackButtonClick) instead of leaving.
 */
class NiuPreloadWindowManager private constructor() {

    @Volatile
    private var drawerOpen = false

    fun updateDrawerStatus(isOpen: Boolean) {
        NiuLogger.i(TAG, "drawer open : $isOpen")
        drawerOpen = isOpen
    }

    fun isWindowShowing(): Boolean = drawerOpen && PreloadPageManager.isCacheFragmentVisible()

    fun hideWindow() {
        drawerOpen = false
        LuckyCatSDK.sendEventToLuckyCatWebView("niuBackButtonClick", JSONObject())
    }

    companion object {
        private const val TAG = "NiuPreloadWindowManager"
        private val INSTANCE = NiuPreloadWindowManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
