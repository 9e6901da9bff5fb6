// Stand-in for the web container's config manager: common URL params, permission requests and
// checks, the page-data fetch (done now, over HTTP) and the QR scan (no camera: it fails).
package com.bytedance.ug.sdk.luckycat.impl.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.IFetchResultCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IQrScanCallback
import com.bytedance.ug.sdk.luckycat.impl.network.request.LuckyCatHttp
import org.json.JSONObject
import java.util.concurrent.Executors

class LuckyCatConfigManager private constructor() {

    private val commonParams = LinkedHashMap<String, String>()
    private val pendingPermissions = HashMap<Int, IPermissionsResultCallback>()
    private var nextRequestCode = 0x4c00
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun setCommonParams(params: Map<String, String>) {
        commonParams.clear()
        commonParams.putAll(params)
    }

    /** Appends each common param the url does not carry yet. */
    fun addCommonParams(url: String?, isApi: Boolean): String {
        if (url.isNullOrEmpty()) return url ?: ""
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        commonParams.forEach { (k, v) -> if (uri.getQueryParameter(k) == null) builder.appendQueryParameter(k, v) }
        return builder.build().toString()
    }

    fun hasPermission(context: Context?, permission: String): Boolean =
        context?.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissions(activity: Activity?, permissions: Array<String>, callback: IPermissionsResultCallback?) {
        val missing = permissions.filterNot { hasPermission(activity, it) }
        if (missing.isEmpty()) return callback?.onGranted() ?: Unit
        if (activity == null) return callback?.onDenied(missing.first()) ?: Unit
        val code = nextRequestCode++
        callback?.let { pendingPermissions[code] = it }
        activity.requestPermissions(missing.toTypedArray(), code)
    }

    /** Answers every pending request with the user's choice for its permissions. */
    fun onRequestPermissionsResult(activity: Activity?, permissions: Array<String>, grantResults: IntArray, fromBullet: Boolean) {
        val denied = permissions.indices.firstOrNull { grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED }
        val callbacks = pendingPermissions.values.toList()
        pendingPermissions.clear()
        callbacks.forEach { if (denied == null) it.onGranted() else it.onDenied(permissions[denied]) }
    }

    /** data: {url, method, params}; answers {raw, cached: 0} on the main thread. */
    fun fetch(data: JSONObject, callback: IFetchResultCallback) {
        executor.execute {
            try {
                val method = data.optString("method", "get")
                var url = data.optString("url")
                val params = data.optJSONObject("params")
                val body = if (method.equals("post", true)) (params ?: JSONObject()).toString() else null
                if (body == null && params != null) {
                    val builder = Uri.parse(url).buildUpon()
                    params.keys().forEach { builder.appendQueryParameter(it, params.opt(it).toString()) }
                    url = builder.build().toString()
                }
                val raw = LuckyCatHttp.request(addCommonParams(url, true), method, body)
                val result = JSONObject().put("raw", raw).put("cached", 0)
                main.post { callback.onSucceed(result) }
            } catch (e: Exception) {
                main.post { callback.onFailed(e) }
            }
        }
    }

    fun starQrScan(activity: Activity?, callback: IQrScanCallback) {
        callback.onFailed(-1, "no camera scanner in this container")
    }

    companion object {
        private val INSTANCE = LuckyCatConfigManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
