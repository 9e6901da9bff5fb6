/*
 * Returns a stored pre-context string for a rain id, taken from the PreCtxState held by the
 * PreConnector singleton. The string is handed out only when the rain id matches the stored one
 * and the stored act hash matches the current one from NetworkManager. Otherwise an empty string
 * is returned, still as a success.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetRainPrectxBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.RainIdParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.PreContextResult
import com.bytedance.ug.sdk.niu.impl.rain.PreConnector
import com.bytedance.ug.sdk.niu.impl.rain.PreCtxState

class PreCtxMethod : GetRainPrectxBridgeMethod() {
  override fun execute(
    params: RainIdParams,
    callback: Callback2,
    type: XBridgePlatformType
  ) {
    val preCtx: String
    val rainId = params.rainId
    val preContext:PreCtxState = PreConnector.getInstance().preCtxBean
    // Example: a request for rain id A while the stored state belongs to rain id B gets an empty
    // string, even if the act hashes agree.
    if (rainId == preContext.rainId) {
      val actHash = preContext.actHash
      // only hand out the pre-context when it was built for the current act hash
      preCtx =  if (actHash.equals(NetworkManager.getInstance().niuActHash)) {
        preContext.preCtx
      } else {
        ""
      }
    } else {
      preCtx = ""
    }
    NiuLogger.i(name, "jsb callback")
    // Both the match and the mismatch cases reach this single success callback, with an empty
    // message.
    callback.onSuccess(PreContextResult(preCtx), "")
  }
}
