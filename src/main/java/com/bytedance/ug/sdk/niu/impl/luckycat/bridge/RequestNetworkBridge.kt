/*
 * Lets a web page send a GET or POST through the SDK's network layer and get back a JSON envelope
 * with error_code, error_message, is_succ, res_data, url and force_request. niuRequestNetwork
 * checks url and method first. It uses LuckyCatConfigManager's prefetch data only when
 * force_request is false and the enable_prefetch_data switch is on; otherwise it goes straight to
 * performRequest. performRequest runs the request on the SDK's async executor and posts the
 * response to the main looper, where handleResponse builds the reply and reports the outcome to
 * NiuEventReporter. A failed prefetch falls back to the real request and carries the prefetch
 * error text inside the request data.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.luckycat.api.callback.IFetchResultCallback
import com.bytedance.ug.sdk.luckycat.api.model.LuckyCatFetchError
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter
import org.json.JSONException
import org.json.JSONObject

class RequestNetworkBridge {
    companion object

    @BridgeMethod("niuRequestNetwork")
    fun niuRequestNetwork(
        @BridgeParam("data") data: JSONObject?,
        @BridgeContext bridgeContext: IBridgeContext?
    ) {
        // Without a bridge context no reply can be sent, so nothing is done.
        bridgeContext ?: return
        // A missing data object is treated as empty, which then fails the url check below with
        // "url is null".
        val newData = data ?: JSONObject()
        val url = newData.optString("url", "")
        if (TextUtils.isEmpty(url)) {
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "url is null"))
            return
        }

        val method = newData.optString("method", "")
        if (TextUtils.isEmpty(method)) {
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "method is null"))
            return
        }
        // The method is compared in lowercase, so "GET" or "Post" pass, while anything else, such
        // as "put", fails here before any network work starts.
        if (method.lowercase() != "get" && method.lowercase() != "post") {
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "method $method is invalid"))
            return
        }

        // This defaults to true, so the prefetch path is taken only when the page explicitly sends
        // force_request false.
        val isForceRequest = newData.optBoolean("force_request", true)
        /* 优先使用 prefetch 接口，不存在或解析异常则使用本地请求 */
        val isSupportPrefetch = isPrefetchEnabled()
        NiuLogger.debug("NiuRequestNetwork", "setting enable prefetch : $isSupportPrefetch, isForeRequest= $isForceRequest")

        // Example: force_request false with the switch on tries prefetch first. force_request
        // false with the switch off, or force_request true, goes straight to the direct request.
        if (!isForceRequest && isSupportPrefetch) {
            LuckyCatConfigManager.getInstance().fetch(newData, object : IFetchResultCallback {
                override fun onSucceed(result: JSONObject?) {
                    val newResult = JSONObject()
                    try {
                        //返回错误码和信息以及实际请求结果
                        newResult.put("error_code", 200)
                        newResult.put("error_message", "success")
                        newResult.put("is_succ", "succ")//前端根据is_succ字段判断是否成功
                        // The prefetch result's "raw" string is parsed as the response body. A
                        // missing, blank or unparsable value becomes an empty object instead of
                        // failing the reply.
                        val optData = kotlin.runCatching {
                            val string = result?.optString("raw")
                            if (string.isNullOrBlank()) JSONObject() else JSONObject(string)
                        }.getOrNull() ?: JSONObject()
                        newResult.put("res_data", optData)
                        newResult.put("url", newData.optString("url"))
                        // The "cached" value is passed through as prefetch_status, or -1 when it
                        // is absent or result is null. On this path force_request is always
                        // written as 0, because the branch requires it to be false.
                        val isCached = result?.optInt("cached", -1) ?: -1
                        newResult.put("prefetch_status", isCached)
                        newResult.put("force_request", if (isForceRequest) 1 else 0)
                        bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, newResult))
                        NiuLogger.info("NiuRequestNetwork", "url= $url, isisForeRequest= $isForceRequest, cached= $isCached")
                        NiuEventReporter.reportRequestNetworkError(url, isForceRequest, "success", 0, "", isCached)
                    } catch (e: JSONException) {
                        NiuLogger.exception("NiuRequestNetwork", e.message, e)
                        // If building the prefetch envelope throws a JSONException, the prefetch
                        // answer is abandoned and the real request is issued instead.
                        performRequest(url, method, newData, bridgeContext)
                    }


                }

                override fun onFailed(throwable: Throwable?) {
                    throwable?.let {
                        try {
                            // The prefetch error text is stored in the request data so that
                            // handleResponse can echo it back as prefetch_error_msg.
                            newData.put("prefetch_error_msg", it.toString())
                        } catch (e: JSONException) {
                            NiuLogger.exception("NiuRequestNetwork", e.message, e)
                        }
                    }
                    performRequest(url, method, newData, bridgeContext)
                }
            })
        } else {
            performRequest(url, method, newData, bridgeContext)
        }
    }

    /**
     * Reads params, is_rain_request and force_request from data on the calling thread, then makes
     * the network call on the SDK executor. params is used only as the POST body, and
     * is_rain_request only for GET.
     */
    private fun performRequest(
        url: String,
        method: String,
        data: JSONObject,
        bridgeContext: IBridgeContext
    ) {
        val jsonObj = data.optJSONObject("params")
        val isRainRequest = data.optBoolean("is_rain_request", false)
        val isForceRequest = data.optBoolean("force_request", true)
        NiuSDKConfigManager.getInstance().executeAsync(object : Runnable {
            override fun run() {
                try {
                    val finalUrl = kotlin.runCatching {
                        Uri.parse(url)
                            .buildUpon()
                            .appendQueryParameter(
                                "fe_request_flag",
                                "niu_sdk"
                            )
                            .build()
                            .toString()
                    }.getOrDefault(url)

                    // The method has already passed the get/post check, so "contains get" selects
                    // GET and everything else is sent as POST with the params object as its JSON
                    // body.
                    val ssResponse: SsResponse<String>? = when {
                        method.lowercase().contains("get") -> StorageUtil.doGet(
                            finalUrl,
                            isRainRequest,
                            null
                        )
                        else -> StorageUtil.postJson(finalUrl, jsonObj)
                    }
                    // The response is posted to the main thread, so handleResponse and the bridge
                    // callback run there rather than on the executor thread.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            handleResponse(ssResponse, isForceRequest, url, data, bridgeContext)
                        }
                    })
                } catch (throwable: Throwable) {
                    // Any exception from the request becomes a null response, which handleResponse
                    // reports as a failure with code -1.
                    NiuLogger.exception("NiuRequestNetwork", throwable.message, throwable)
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            handleResponse(null, isForceRequest, url, data, bridgeContext)
                        }
                    })
                }
            }
        })
    }

    /**
     * Builds the reply from the response. A missing response means code -1 and failure, and
     * otherwise success follows SsResponse.isSuccessful. On both branches a non-forced request
     * adds prefetch_status 3 and echoes any stored prefetch error, and the event report always
     * passes 3.
     */
    private fun handleResponse(
        ssResponse: SsResponse<String>?,
        isForceRequest: Boolean,
        url: String,
        data: JSONObject,
        bridgeContext: IBridgeContext
    ) {
        val newResult = JSONObject()
        val responseCode = ssResponse?.code() ?: -1
        val isSuccess = ssResponse?.isSuccessful ?: false
        val method = data.optString("method", "get")
        // A null or non-JSON body gives an empty res_data object instead of an exception, so the
        // page always receives an object in this field.
        val optData = kotlin.runCatching {
            JSONObject(ssResponse?.body())
        }.getOrNull() ?: JSONObject()
        newResult.put("res_data", optData)
        if (isSuccess) {
            newResult.put("error_code", ssResponse?.code())
            newResult.put("error_message", "success")
            newResult.put("is_succ", "succ")
            newResult.put("force_request", if (isForceRequest) 1 else 0)
            newResult.put("url", url)
            // force_request false here means either the prefetch switch was off or the prefetch
            // failed and fell back, and both cases are marked with prefetch_status 3.
            if (!isForceRequest) {
                newResult.put("prefetch_status", 3)
                newResult.put("prefetch_error_msg", data.optString("prefetch_error_msg", ""))
            }
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS, newResult))

            NiuLogger.info("NiuRequestNetwork", "url= $url, isForeRequest= $isForceRequest, code= $responseCode")
            NiuEventReporter.reportRequestNetworkError(
                url,
                isForceRequest,
                "success",
                responseCode,
                "",
                3
            )
        } else {
            newResult.put("is_succ", "fail")
            newResult.put("error_code", responseCode)
            newResult.put("error_message", "unknown")
            newResult.put("url", url)
            newResult.put("force_request", if (isForceRequest) 1 else 0)
            if (!isForceRequest) {
                newResult.put("prefetch_status", 3)
                newResult.put("prefetch_error_msg", data.optString("prefetch_error_msg", ""))
            }
            val fetchError =
                LuckyCatFetchError().apply {
                    this.errorCode = responseCode
                    this.errorMessage = "unknown"
                    this.method = method.lowercase()
                    this.setUrl(url)
                }

            // The failure reply still carries the full envelope, with is_succ "fail" and the HTTP
            // code, or -1 when there was no response.
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, newResult))

            NiuLogger.error(
                "NiuRequestNetwork",
                "url= $url, isForeRequest= $isForceRequest, code= $responseCode, errMsg= unknown"
            )
            NiuEventReporter.reportRequestNetworkError(
                url,
                isForceRequest,
                "fail",
                responseCode,
                "unknown",
                3
            )
        }
    }

    /**
     * Reads the perf_switch/enable_prefetch_data setting. Any value that is not a Boolean,
     * including a missing one, counts as disabled.
     */
    private fun isPrefetchEnabled(): Boolean {
        return (StorageUtil.getConfig(
            "perf_switch",
            "enable_prefetch_data",
            null
        ) as? Boolean) ?: false
    }
}
