// Stand-in for XBridge's result models: each converts to the map the page receives.
package com.bytedance.ies.xbridge.model.results

open class XBaseResultModel

class XShowToastMethodResultModel : XBaseResultModel() {
    companion object {
        @JvmStatic
        fun convert(result: XShowToastMethodResultModel): Map<String, Any>? = mutableMapOf()
    }
}

class XLoginMethodResultModel : XBaseResultModel() {
    var status: String? = null

    companion object {
        /** Null without a status. */
        @JvmStatic
        fun convert(result: XLoginMethodResultModel): Map<String, Any>? = result.status?.let { mutableMapOf("status" to it) }
    }
}

class XGetStorageItemMethodResultModel : XBaseResultModel() {
    var data: Any? = null

    companion object {
        @JvmStatic
        fun convert(result: XGetStorageItemMethodResultModel): Map<String, Any>? =
            mutableMapOf<String, Any>().apply { result.data?.let { put("data", it) } }
    }
}

class XRequestMethodResultModel : XBaseResultModel() {
    var httpCode: Int? = null
    var header: Map<String, Any>? = null
    var response: Any? = null

    companion object {
        @JvmStatic
        fun convert(result: XRequestMethodResultModel): Map<String, Any>? {
            val map = mutableMapOf<String, Any>()
            result.httpCode?.let { map["httpCode"] = it }
            result.header?.let { map["header"] = it }
            result.response?.let { map["response"] = it }
            return map
        }
    }
}

class XGetUserInfoMethodResultModel : XBaseResultModel() {
    var hasLoggedIn: Boolean? = null
    var userInfo: UserInfo? = null

    class UserInfo {
        var userID: String? = null
        var secUserID: String? = null
        var uniqueID: String? = null
        var nickname: String? = null
        var avatarURL: String? = null
        var hasBoundPhone: Boolean? = null
    }

    companion object {
        @JvmStatic
        fun convert(result: XGetUserInfoMethodResultModel): Map<String, Any> {
            val map = mutableMapOf<String, Any>("hasLoggedIn" to (result.hasLoggedIn ?: false))
            result.userInfo?.let { info ->
                val user = mutableMapOf<String, Any>()
                info.userID?.let { user["userID"] = it }
                info.secUserID?.let { user["secUserID"] = it }
                info.uniqueID?.let { user["uniqueID"] = it }
                info.nickname?.let { user["nickname"] = it }
                info.avatarURL?.let { user["avatarURL"] = it }
                info.hasBoundPhone?.let { user["hasBoundPhone"] = it }
                map["userInfo"] = user
            }
            return map
        }
    }
}
