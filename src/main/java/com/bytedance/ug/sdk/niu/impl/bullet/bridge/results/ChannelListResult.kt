/*
 * Wraps a nullable channel array and puts it under "channel_list" after
 * DataTransferUtils.channelListToJsonArray converts it.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.results

import com.bytedance.ies.xbridge.model.results.XBaseResultModel
import com.bytedance.ug.sdk.niu.impl.share.utils.DataTransferUtils

class ChannelListResult : XBaseResultModel() {

    var channelList: Array<String?>? = null

    companion object Factory {
        @JvmStatic
        fun toMap(data: ChannelListResult): Map<String, Any>? {
            val map = mutableMapOf<String, Any>()
            // The assignment inside let yields Unit, so the elvis return fires only when
            // channelList itself is null.
            data.channelList?.let {
                map["channel_list"] = DataTransferUtils.channelListToJsonArray(it)
            } ?: return null

            return map
        }
    }
}
