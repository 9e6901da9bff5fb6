/*
 * Returns the share channels for a panel id sent by the bridge caller. It looks them up through
 * the NiuShareManager singleton and wraps them in a ChannelListResult.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetShareChannelBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.PanelParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.ChannelListResult
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager

/**
 * 获取可使用的分享面板
 */
class GetSharePanelMethod : GetShareChannelBridgeMethod() {
  override fun execute(
    params: PanelParams,
    callback: Callback2,
    type: XBridgePlatformType
  ) {
    val panelId = params.panelId
    // An empty panelId is rejected with code -3 before any lookup, and the early return keeps a
    // success callback from following.
    if (panelId.isEmpty()) {
      NiuLogger.e(name, "panelId is empty in params")
      callback.onFailure(-3, "panelId is empty in params")
      return
    }
    // Whatever the manager returns for this id is sent back as a success without further checks.
    val res = NiuShareManager.getInstance().getShareChannels(panelId)
    NiuLogger.i(name, "jsb callback panelId: $panelId")
    val listResult = ChannelListResult()
    listResult.channelList = res
    callback.onSuccess(listResult)
  }
}
