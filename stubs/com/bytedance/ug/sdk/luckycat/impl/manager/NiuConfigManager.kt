// Stand-in for the web container's activity-state holder: whether the host's task tab is selected,
// and the activity switch it re-reads from the activity SDK's hooks when the period changes.
package com.bytedance.ug.sdk.luckycat.impl.manager

import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK

class NiuConfigManager private constructor() {

    @Volatile
    private var taskTabSelected = false

    @Volatile
    var isNiuActive = false
        private set

    fun setTaskTabSelected(selected: Boolean) {
        taskTabSelected = selected
    }

    fun isTaskTabSelected() = taskTabSelected

    fun onNiuStatusChange() {
        isNiuActive = LuckyCatSDK.getLuckyCatNiuConfig()?.isNiuActivate() ?: false
    }

    companion object {
        private val INSTANCE = NiuConfigManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
