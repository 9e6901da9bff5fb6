/*
 * Implements the protected fetch bridge call, an HTTP GET or POST made off the calling thread.
 * handle only queues a FetchTask on the SDK executor. The task converts the bridge params, builds
 * the URL from common params and query entries, and sends headers plus an optional JSON body
 * through StorageUtil. It posts each network outcome to the main looper. Every reply carries a
 * code key: 1 with _raw and response on success; 0 for unconvertible params, an unknown method or
 * an empty reply; and an HTTP status or -408 with the error text on failure.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.frameworks.baselib.network.http.exception.NetworkNotAvailabeException
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.params.XRequestMethodParamModel
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.impl.util.CardMapParser
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

import java.nio.charset.Charset

import org.json.JSONObject

class FetchBridgeMethod : XCoreBridgeMethod() {

    override val name: String = "fetch"

    override val access: XBridgeMethod.Access
        get() {
            return XBridgeMethod.Access.PROTECT
        }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        NiuSDKConfigManager.getInstance().executeAsync(FetchTask(params, callback))
    }

    /**
     * Holds the raw bridge params and the callback until run executes on the executor thread.
     */
    class FetchTask(private val params: XReadableMap, private val callback: XBridgeMethod.Callback) : Runnable {

        companion object{

            // Adds the common params, then each entry of params as a query parameter.
            fun buildUrl(url: String, params: JSONObject?): String {
                // Returns the empty string when url is empty or when addCommonParams gives back
                // nothing.
                if(TextUtils.isEmpty(url)){
                    return ""
                }
                val s = NiuSDKApiManager.getInstance().addCommonParams(url)
                if(TextUtils.isEmpty(s)){
                    return ""
                }
                val uri = Uri.parse(s)
                val uriBuilder = uri.buildUpon()
                params?.let {
                    val keys = params.keys()
                    while (keys.hasNext()) {
                        val key = keys.next();
                        val value = params.opt(key)
                        // Null values are skipped and all others are stringified, so {"page":2}
                        // appends page=2. A key already in the URL is appended again rather than
                        // replaced.
                        value?.run { uriBuilder.appendQueryParameter(key, value.toString()) }
                    }
                }
                return uriBuilder.build().toString()
            }
        }

        override fun run() {
            // Used to post replies back to the main thread, because run executes on the executor.
            val handler = Handler(Looper.getMainLooper())
            val xRequestMethodParamModel = XRequestMethodParamModel.convert(params)
            // Unconvertible params get code 0 at once. This reply is invoked on the executor
            // thread rather than posted.
            if (xRequestMethodParamModel == null) {
                val data: MutableMap<String, Any?> = mutableMapOf()
                data["code"] = 0
                callback.invoke(data)
                return
            }
            try {
                val method = xRequestMethodParamModel.method
                val url = xRequestMethodParamModel.url
                val paramsJson = CardMapParser.toJSONObject(xRequestMethodParamModel.params)
                val bodyJson = CardMapParser.toJSONObject(xRequestMethodParamModel.body)
                val headers = mutableListOf<Header>().apply {
                    xRequestMethodParamModel.header?.let {headerParam ->
                        val iterator = headerParam.keyIterator()
                        while (iterator.hasNextKey()) {
                            val key = iterator.nextKey()
                            val value = headerParam.get(key)
                            // Only string, int, number and boolean values become headers; maps,
                            // arrays and other types are dropped silently. For example, a Number 2
                            // is sent as the header text "2.0".
                            when (value.type) {
                                XReadableType.String -> add(Header(key, value.asString()))
                                XReadableType.Int -> add(Header(key, value.asInt().toString()))
                                XReadableType.Number -> add(Header(key, value.asDouble().toString()))
                                XReadableType.Boolean -> add(Header(key, value.asBoolean().toString()))
                                else -> {

                                }
                            }
                        }
                    }
                }
                // A body exists only when the body param converts to JSON. It is encoded as UTF-8
                // application/json and is only sent by POST.
                val body: TypedByteArray? = bodyJson?.run {
                    val byteArray = toString().toByteArray(charset = Charset.forName("UTF-8"))
                    TypedByteArray("application/json", byteArray)
                }
                var ssResponse: SsResponse<String>? = null
                val urlString = buildUrl(url, paramsJson)
                // Method matching ignores case. Any other method sends no request, leaves
                // ssResponse null, and ends in the code 0 reply.
                if (method.uppercase() == "GET") {
                    ssResponse = StorageUtil.doGet(urlString, false, headers)
                } else if (method.uppercase() == "POST") {
                    ssResponse = StorageUtil.doPost(urlString, body, headers)
                }
                // A reply body that is not valid JSON makes the JSONObject constructor throw,
                // which lands in the Throwable branch as -408.
                if (ssResponse != null && !ssResponse.body().isNullOrEmpty()) {
                    val responseBody = ssResponse.body()
                    val responseJson = JSONObject(responseBody)
                    handler.post { reportSuccess(callback, responseBody, responseJson) }
                } else {
                    handler.post {
                        val data: MutableMap<String, Any?> = mutableMapOf()
                        data["code"] = 0
                        callback.invoke(data)
                    }
                }
            } catch (e: HttpResponseException) {
                // HTTP and Cronet errors pass their own status code, while a missing network and
                // any other throwable use -408.
                handler.post { reportError(callback, e.statusCode, e.message.toString()) }
            } catch (e: NetworkNotAvailabeException) {
                handler.post { reportError(callback, -408, e.message.toString()) }
            } catch (e: CronetIOException) {
                handler.post { reportError(callback, e.statusCode, e.message.toString()) }
            } catch (e: Throwable) {
                handler.post { reportError(callback, -408, e.message.toString()) }
            }
        }

        /**
         * _raw keeps the original body text alongside the parsed response.
         */
        private fun reportSuccess(callback: XBridgeMethod.Callback, raw: String, json: JSONObject?) {
            val data: MutableMap<String, Any?> = mutableMapOf()
            data["code"] = 1
            data["_raw"] = raw
            data["response"] = json
            callback.invoke(data)
        }

        private fun reportError(callback: XBridgeMethod.Callback, code: Int, raw: String) {
            val data: MutableMap<String, Any?> = mutableMapOf()
            data["code"] = code
            data["_raw"] = raw
            callback.invoke(data)
        }
    }
}
