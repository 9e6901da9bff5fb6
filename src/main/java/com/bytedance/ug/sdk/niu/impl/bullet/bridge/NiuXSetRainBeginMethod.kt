/*
 * Bridge method that takes rain_id from the page, passes it to NiuRainPeriodManager.setRainFinish
 * and answers with an empty success result.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.base.SetRainBeginBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.BlankResult
import com.bytedance.ug.sdk.niu.impl.bullet.params.RainIdLookupParams
import com.bytedance.ug.sdk.niu.impl.rain.NiuRainPeriodManager

/**
 * The page has begun the rain: the rain is marked played, so the period moves on to its finish.
 */
class NiuXSetRainBeginMethod : SetRainBeginBridgeMethod() {
  override fun execute(
    params: RainIdLookupParams,
    callback: Callback2,
    type: XBridgePlatformType
  ) {
    val rainId = params.rainId
    // Only negative ids are rejected, so 0 is accepted. Code -3 goes back to the page and nothing
    // is marked.
    if (rainId < 0) {
      NiuLogger.e(name, "rain_id is invalid in params")
      callback.onFailure(-3, "rain_id is invalid in params")
      return
    }
    // Marked before the success callback, so the page hears of success only after the manager was
    // updated.
    NiuRainPeriodManager.getInstance().setRainFinish(rainId)
    NiuLogger.i(name, "jsb callback rainId: $rainId")
    callback.onSuccess(BlankResult())
  }
}
