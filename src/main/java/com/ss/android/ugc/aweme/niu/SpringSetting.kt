package com.ss.android.ugc.aweme.niu

import org.json.JSONObject

/**
 * The host's spring-activity setting: where the task tab lives.
 */
class SpringSetting(val tabUrl: String?) {
    companion object {
        @Volatile
        private var current: SpringSetting? = null

        @JvmStatic
        fun value(): SpringSetting? = current

        /** Takes the host setting's "spring_setting" object; null clears it. */
        @JvmStatic
        fun update(json: JSONObject?) {
            current = json?.let { SpringSetting(it.optString("tab_url").ifEmpty { null }) }
        }
    }
}
