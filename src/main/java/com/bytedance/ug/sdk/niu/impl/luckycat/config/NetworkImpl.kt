/*
 * Serves the Gecko client's INetwork by sending form posts, JSON posts and GETs through
 * StorageUtil and downloads through RetrofitUtils.downloadFile. The three request methods catch
 * failures, log them under the "GeckoNetworkImpl" tag and return an empty string instead of
 * throwing. doGet catches only Exception, not every Throwable.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import android.util.Pair
import com.bytedance.ies.geckoclient.network.INetwork
import com.bytedance.ttnet.utils.RetrofitUtils
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import java.io.File
import org.json.JSONObject

class NetworkImpl : INetwork {
    override fun doPost(url: String?, postParams: MutableList<Pair<String, String>?>?): String {
        try {
            val params = mutableMapOf<String, String>()
            // Null pairs are skipped, and a repeated name keeps its last value; for example (a,1)
            // followed by (a,2) sends a=2.
            postParams?.forEach {
                if (it != null) {
                    params[it.first] = it.second
                }
            }

            val result = StorageUtil.postForm(url, params)
            return result.body()
        } catch (e: Throwable) {
            NiuLogger.e("GeckoNetworkImpl", e.message, e)
        }
        return ""
    }

    override fun doPost(url: String?, json: String?): String? {
        try {
            // Malformed json makes the JSONObject constructor throw, which is logged and turned
            // into "". A null response gives null.
            return StorageUtil.postJson(url, JSONObject(json))?.body()
        } catch (e: Throwable) {
            NiuLogger.e("GeckoNetworkImpl", e.message, e)
        }
        return ""
    }

    override fun doGet(url: String?): String? {
        try {
            return StorageUtil.doGet(url, false, null)?.body()
        } catch (e: Exception) {
            NiuLogger.e("GeckoNetworkImpl", e.message, e)
        }
        return ""
    }

    override fun downloadFile(url: String?, savePath: String?): Boolean {
        // The save path is split into its parent directory and file name, which downloadFile takes
        // as separate arguments.
        val file = File(savePath)
        return RetrofitUtils.downloadFile(
                -1,
                url,
                file.parent,
                null,
                file.name,
                null,
                null,
                null,
                null,
                null,
                null
        )
    }
}
