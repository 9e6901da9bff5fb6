/*
 * Runs a GET or POST on behalf of the page and returns the outcome through the bridge callback.
 * The data object is validated first. If the page sets force_request to false and the perf_switch
 * config enables prefetch, LuckyCatConfigManager.fetch is tried first. Its cached result is
 * returned directly. On failure it falls through to a normal request. Normal requests run on
 * NiuSDKConfigManager's async executor. Their result is posted back to the main looper, where
 * handleResponse builds the reply, so each call ends in exactly one reply from whichever path it
 * takes.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ug.sdk.luckycat.api.callback.IFetchResultCallback
import com.bytedance.ug.sdk.luckycat.api.model.LuckyCatFetchError
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import org.json.JSONException
import org.json.JSONObject

class RequestNetworkBridge(activity: Activity, jsBridgeCallback: ILuckyCatJsBridgeCallback) :
    AbstractJsBridgeHandler(activity, jsBridgeCallback) {

    companion object {
        private const val TAG = "NiuRequestNetwork"
        private const val PREFETCH_SUC = "prefetch_suc"
        private const val DISABLE_PREFETCH = "disable"
        private const val PREFETCH_ERROR = "prefetch_error"
    }

    override fun handle(func: String, params: JSONObject, callbackId: String) {

        // A missing "data" object becomes an empty one, which then fails the url check with "url
        // is null".
        var dataObject = params.optJSONObject("data") ?: JSONObject()
        val url: String = dataObject.optString("url", "")
        if (TextUtils.isEmpty(url)) {
            sendResultMessage(0, "url is null", callbackId)
            return
        }

        val method: String = dataObject.optString("method", "")
        if (TextUtils.isEmpty(method)) {
            sendResultMessage(0, "method is null", callbackId)
            return
        }

        // Only "get" or "post" are accepted, in any letter case; "PUT" is rejected with "method
        // PUT is invalid".
        if (!"get".equals(method.lowercase()) && !"post".equals(method.lowercase())) {
            sendResultMessage(0, "method $method is invalid", callbackId)
            return
        }

        //是否强制请求
        val forceRequest = dataObject.optBoolean("force_request", true)
        //开关是否允许预拉取
        val enablePrefetch: Boolean = isPrefetchEnabled()

        NiuLogger.debug(TAG, "setting enable prefetch : $enablePrefetch")

        // 开关允许 且 非强制请求的情况，允许预拉取
        if (!forceRequest && enablePrefetch) {

            // This branch runs only when the page explicitly sends force_request false, because
            // the default is true, and when isPrefetchEnabled returns true.
            LuckyCatConfigManager.getInstance().fetch(dataObject, object : IFetchResultCallback {

                override fun onSucceed(cacheJson: JSONObject?) {
                    val response: JSONObject = JSONObject()
                    try {
                        response.put("error_code", 200)
                        response.put("error_message", "success")
                        response.put("is_succ", "succ")
                        // The cached body is stored as a string under "raw". A blank, missing or
                        // unparsable value gives an empty res_data instead of failing the reply.
                        val resData: JSONObject = try {
                            val raw = cacheJson?.optString("raw")
                            if (raw.isNullOrBlank()) JSONObject() else JSONObject(raw)
                        } catch (e: Throwable) {
                            JSONObject()
                        }
                        response.put("res_data", resData)
                        response.put("url", dataObject.optString("url"))
                        // prefetch_status carries the cache's "cached" int, or -1 when cacheJson
                        // or that field is missing.
                        response.put("prefetch_status", cacheJson?.optInt("cached", -1))
                        response.put("force_request", if (forceRequest) 1 else 0)
                        sendResultData(1, response, callbackId)
                    } catch (e: JSONException) {
                        // If building the cached reply throws, nothing has been sent yet, so a
                        // real request tagged prefetch_suc replaces it.
                        NiuLogger.error(TAG, e.message, e)
                        //这里预拉取出现问题，直接走普通请求流程
                        performRequest(url, method, dataObject, callbackId, PREFETCH_SUC)
                    }
                }

                override fun onFailed(throwable: Throwable?) {
                    try {
                        throwable?.let {
                            // The failure text is written into dataObject itself, so
                            // handleResponse can later echo it as prefetch_error_msg.
                            dataObject.put("prefetch_error_msg", it.toString())
                        }
                    } catch (e: JSONException) {
                        NiuLogger.error(TAG, e.message, e)
                    }

                    performRequest(url, method, dataObject, callbackId, PREFETCH_ERROR)

                }

            })

        } else {
            //执行正常请求逻辑
            performRequest(url, method, dataObject, callbackId, DISABLE_PREFETCH)
        }


    }

    /**
     * 执行普通请求逻辑
     */
    private fun performRequest(url: String, method: String, dataObject: JSONObject, callbackId: String, prefetchType: String) {
        // params is sent only as the POST body and may be null. force_request is read again from
        // dataObject, so it matches the value used in handle.
        val paramsObj: JSONObject? = dataObject.optJSONObject("params")
        val isRainRequest = dataObject.optBoolean("is_rain_request", false)
        val forceRequest = dataObject.optBoolean("force_request", true)

        NiuSDKConfigManager.getInstance().executeAsync(object : Runnable {
            override fun run() {
                var newUrl: String = url

                try {
                    // Tags the request with its path. For example, a?x=1 sent with prefetch off
                    // becomes a?x=1&fe_request_flag=niu_sdk_disable. If parsing throws, the
                    // untagged url is used.
                    newUrl = Uri.parse(url).buildUpon()
                        .appendQueryParameter("fe_request_flag", "niu_sdk_$prefetchType")
                        .build()
                        .toString()
                } catch (e: Throwable) {
                }


                var response: SsResponse<String>? = null
                try {
                    // The method was already limited to get or post, so anything containing "get"
                    // is a GET. is_rain_request affects only doGet.
                    response = if (method.lowercase().contains("get")) {
                        StorageUtil.doGet(newUrl, isRainRequest, null)
                    } else {
                        StorageUtil.postJson(newUrl, paramsObj)
                    }

                    // The reply is built on the main thread, not on the executor thread.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            handleResponse(response, forceRequest, url, dataObject, callbackId)
                        }
                    })

                    // Returning skips the null-response post below. That post is reached only when
                    // the request or its scheduling threw, so handleResponse runs once either way.
                    return

                } catch (e: Throwable) {
                    NiuLogger.error(TAG, e.message, e)
                }

                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        handleResponse(null, forceRequest, url, dataObject, callbackId)
                    }
                })
            }
        })
    }

    /**
     * 处理请求回调数据
     */
    private fun handleResponse(
        response: SsResponse<String>?,
        isForceRequest: Boolean,
        url: String,
        dataObject: JSONObject,
        callbackId: String
    ) {
        val jsonObject = JSONObject()
        // With no response (the request threw), the code is -1 and the request counts as failed.
        val errorCode = response?.code() ?: -1
        val isRequestSuccess = response?.isSuccessful ?: false

        val method = dataObject.optString("method", "get")
        val lowerMethod = method.lowercase()


        // A null or non-JSON body yields an empty res_data instead of an exception.
        val resData: JSONObject = try {
            JSONObject(response?.body())
        } catch (e: Throwable) {
            JSONObject()
        }
        jsonObject.put("res_data", resData)

        if (isRequestSuccess) {
            jsonObject.put("error_code", response?.code())
            jsonObject.put("error_message", "success")
            jsonObject.put("is_succ", "succ")
            jsonObject.put("force_request", if (isForceRequest) 1 else 0)
            jsonObject.put("url", url)
            // Replies for non-forced requests that reached the network carry prefetch_status 3.
            // They also carry any prefetch error text saved by onFailed, or an empty string.
            if (!isForceRequest) {
                jsonObject.put("prefetch_status", 3)
                jsonObject.put("prefetch_error_msg", dataObject.optString("prefetch_error_msg", ""))
            }

            // Success is status 1 with the HTTP code as error_code. Failure below is status 0 with
            // error_message "unknown".
            sendResultData(1, jsonObject, callbackId)

        } else {
            jsonObject.put("is_succ", "fail")
            jsonObject.put("error_code", errorCode)
            jsonObject.put("error_message", "unknown")
            jsonObject.put("url", url)
            jsonObject.put("force_request", if (isForceRequest) 1 else 0)

            if (!isForceRequest) {
                jsonObject.put("prefetch_status", 3)
                jsonObject.put("prefetch_error_msg", dataObject.optString("prefetch_error_msg", ""))
            }

            var error = LuckyCatFetchError()
            error.errorCode = errorCode
            error.errorMessage = "unknown"
            error.method = lowerMethod
            error.url = url

            sendResultData(0, jsonObject, callbackId)
        }
    }

    /**
     * 是否允许预拉取
     */
    private fun isPrefetchEnabled(): Boolean {
        // Only a real Boolean stored at perf_switch/enable_prefetch_data turns prefetch on. A
        // null, a string "true" or any other type gives false.
        val value = StorageUtil.getConfig("perf_switch", "enable_prefetch_data", null)
        return value as? Boolean ?: false
    }
}
