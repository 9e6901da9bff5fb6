// Stand-in for the web container's big-red-packet model: whether the packet pops for this user.
package com.bytedance.ug.sdk.luckycat.impl.bigredpacket.model

import org.json.JSONObject

class RedPacketModel(private val pop: Boolean, val amount: Int) {
    fun isPop() = pop

    companion object {
        @JvmStatic
        fun fromJson(data: JSONObject?) = RedPacketModel(data?.optBoolean("is_pop") ?: false, data?.optInt("amount") ?: 0)
    }
}
