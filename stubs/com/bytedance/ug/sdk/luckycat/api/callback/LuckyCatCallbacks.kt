// Stand-in for the web container's callbacks: a prefetch/fetch result, a permission request, a QR scan.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface IFetchResultCallback {
    fun onSucceed(result: JSONObject?)
    fun onFailed(throwable: Throwable?)
}

interface IPermissionsResultCallback {
    fun onGranted()
    fun onDenied(permission: String?)
}

interface IQrScanCallback {
    fun onSuccess(isNeedJump: Boolean, jumpUrl: String?, scanData: String?)
    fun onFailed(errCode: Int, errMsg: String?)
}
