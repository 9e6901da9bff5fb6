// Stand-in for the web container's request-error model.
package com.bytedance.ug.sdk.luckycat.api.model

class LuckyCatFetchError {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var method: String? = null
    var url: String? = null
}
