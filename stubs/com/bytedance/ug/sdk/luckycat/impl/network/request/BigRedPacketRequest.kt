// Stand-in for the web container's big-red-packet request: asks the activity server's task page
// whether the new-user packet pops, and answers on the main thread.
package com.bytedance.ug.sdk.luckycat.impl.network.request

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.impl.bigredpacket.model.RedPacketModel
import org.json.JSONObject

class BigRedPacketRequest(private val callback: IBigRedPacketRequestCallback) : Runnable {

    interface IBigRedPacketRequestCallback {
        fun onSuccess(model: RedPacketModel?)
        fun onFailed(errCode: Int, errMsg: String?)
    }

    override fun run() {
        val main = Handler(Looper.getMainLooper())
        try {
            val json = JSONObject(LuckyCatHttp.request(URL, "GET", null))
            val errNo = json.optInt("err_no", -1)
            if (errNo == 0) {
                val model = RedPacketModel.fromJson(json.optJSONObject("data"))
                main.post { callback.onSuccess(model) }
            } else {
                main.post { callback.onFailed(errNo, json.optString("err_tips")) }
            }
        } catch (e: Exception) {
            main.post { callback.onFailed(-1, e.message) }
        }
    }

    companion object {
        const val URL = "https://api.example/luckycat/aweme/v1/task/page"
    }
}
