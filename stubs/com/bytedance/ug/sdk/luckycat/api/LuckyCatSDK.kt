// Stand-in for the web container's entry: holds the activity SDK's hooks, recognises and opens
// container schemas (sslocal://polaris?url=...) in LuckyCatBrowserActivity, sends events to open
// pages, and runs the big-red-packet request.
package com.bytedance.ug.sdk.luckycat.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNiuConfig
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatPage
import com.bytedance.ug.sdk.luckycat.impl.network.request.BigRedPacketRequest
import org.json.JSONObject

object LuckyCatSDK {

    private var niuConfig: ILuckyCatNiuConfig? = null

    @Volatile
    private var bigRedPacketShown = false

    @JvmStatic
    fun setLuckyCatNiuConfig(config: ILuckyCatNiuConfig?) {
        niuConfig = config
    }

    @JvmStatic
    fun getLuckyCatNiuConfig() = niuConfig

    @JvmStatic
    fun isLuckyCatSchema(schema: String?): Boolean {
        if (schema.isNullOrBlank()) return false
        val uri = Uri.parse(schema)
        return uri.scheme != null && !uri.scheme.equals("http", true) && !uri.scheme.equals("https", true) && uri.host == "polaris"
    }

    /** Opens the schema's page with the activity SDK's url rewrites; false for a foreign schema. */
    @JvmStatic
    fun openSchema(context: Context, schema: String?): Boolean {
        val config = niuConfig
        val rewritten = config?.replaceLuckyCatUrl2NiuUrl(context, schema) ?: schema
        if (!isLuckyCatSchema(rewritten)) return false
        var url = Uri.parse(rewritten).getQueryParameter("url") ?: return false
        if (config != null && config.isNiuPage(url)) {
            url = config.filterNiuUrl(config.addNiuPageUrlParams(url)) ?: url
        }
        val intent = Intent(context, LuckyCatBrowserActivity::class.java).putExtra(LuckyCatBrowserActivity.EXTRA_URL, url)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    @JvmStatic
    fun sendEventToLuckyCatWebView(event: String, data: JSONObject?) {
        LuckyCatPage.openWebViews().forEach { JsBridgeManager.INSTANCE.sendEvent(event, data, it) }
    }

    @JvmStatic
    fun hadShowBigRedPacket() = bigRedPacketShown

    /** Runs the request on the calling thread; a packet that pops counts as shown. */
    @JvmStatic
    fun setRedPacketRequestCallback(callback: BigRedPacketRequest.IBigRedPacketRequestCallback) {
        BigRedPacketRequest(object : BigRedPacketRequest.IBigRedPacketRequestCallback {
            override fun onSuccess(model: com.bytedance.ug.sdk.luckycat.impl.bigredpacket.model.RedPacketModel?) {
                if (model?.isPop() == true) bigRedPacketShown = true
                callback.onSuccess(model)
            }

            override fun onFailed(errCode: Int, errMsg: String?) = callback.onFailed(errCode, errMsg)
        }).run()
    }

    /** Sends an invite code found in a share token to the server's invite check. */
    @JvmStatic
    fun checkInviteCode(inviteCode: String?) {
        if (inviteCode.isNullOrBlank()) return
        Thread {
            runCatching {
                com.bytedance.ug.sdk.luckycat.impl.network.request.LuckyCatHttp.request(
                    INVITE_URL, "POST", JSONObject().put("invite_code", inviteCode).toString()
                )
            }
        }.start()
    }

    private const val INVITE_URL = "https://api.example/luckycat/aweme/v1/task/done/post_invite_code"
}
