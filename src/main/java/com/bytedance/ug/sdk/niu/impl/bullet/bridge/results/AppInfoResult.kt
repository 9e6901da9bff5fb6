/*
 * Holds app and device details as nullable properties, and Factory.toMap turns them into a
 * string-keyed map in one pass. A guard rejects the object when any mandatory property is unset.
 * Optional properties are copied only when present, and the activity id is always written. Several
 * map keys differ from the property names, so anyone reading the map must use the keys written in
 * toMap.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class AppInfoResult : XBaseResultModel() {

    var appId: String? = null

    var installId: String? = null

    var appName: String? = null

    var appVersion: String? = null

    var channel: String? = null

    var language: String? = null

    var teenMode: Boolean? = null

    var appTheme: String? = null

    var osVersion: String? = null

    var statusBarHeight: Int? = null

    var devicePlatform: String? = null

    var deviceModel: String? = null

    var netType: String? = null

    var carrier: String? = null

    var niuActId: String? = null

    companion object Factory {
        // Returns null unless every required field has been set.
        @JvmStatic
        fun toMap(data: AppInfoResult): Map<String, Any>? {
            // The guard covers eleven properties; language, appTheme and statusBarHeight are
            // optional and are left out of the map when null.
            if (data.appId == null || data.installId == null || data.appName == null || data.appVersion == null || data.channel == null || data.teenMode == null || data.osVersion == null || data.devicePlatform == null || data.deviceModel == null || data.netType == null || data.carrier == null) {
                return null
            }

            val map: MutableMap<String, Any> = mutableMapOf()

            data.appId?.let {
                map["appID"] = it
            }

            data.installId?.let {
                map["installID"] = it
            }

            data.appName?.let {
                map["appName"] = it
            }

            data.appVersion?.let {
                map["appVersion"] = it
            }

            data.channel?.let {
                map["channel"] = it
            }

            data.language?.let {
                map["language"] = it
            }

            data.teenMode?.let {
                // The property teenMode is stored under "isTeenMode" as a Boolean.
                map["isTeenMode"] = it
            }

            data.osVersion?.let {
                map["osVersion"] = it
            }

            data.statusBarHeight?.let {
                map["statusBarHeight"] = it
            }

            data.devicePlatform?.let {
                map["devicePlatform"] = it
            }

            data.deviceModel?.let {
                map["deviceModel"] = it
            }

            data.netType?.let {
                map["netType"] = it
            }

            data.carrier?.let {
                map["carrier"] = it
            }

            data.appTheme?.let {
                map["appTheme"] = it
            }

            // Unlike every other entry, this key is always present: an unset niuActId becomes an
            // empty string, so the map never lacks "niuActID".
            map["niuActID"] = data.niuActId ?: ""

            return map
        }
    }
}
