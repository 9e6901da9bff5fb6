/*
 * Answers a bridge call that reads one stored configuration value addressed by three keys, key,
 * subKey and subSubKey, and sends it back wrapped in a ValueResult. The method has no failure path
 * of its own; whatever StorageUtil.getConfig returns is passed through unchanged.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetSettingsBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.TripleKeyParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.ValueResult
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

class GetNestedItemMethod : GetSettingsBridgeMethod() {
  override fun execute(params: TripleKeyParams, callback: Callback2, type: XBridgePlatformType) {
    val key = params.key
    val subKey = params.subKey
    val subSubKey = params.subSubKey
    NiuLogger.i(
      name,
      "jsb handle begin. params key: $key subKey: $subKey subSubKey: $subSubKey"
    )
    // The three keys go to the lookup in the order received, and none is checked for emptiness
    // first.
    val result = StorageUtil.getConfig(key, subKey, subSubKey)
    NiuLogger.i(
      name,
      "jsb callback. params key: $key subKey: $subKey subSubKey: $subSubKey"
    )
    val model = ValueResult()
    model.value = result
    callback.onSuccess(model)
  }
}
