/*
 * Handles the private bridge call niu.getStorageItem. It parses the raw parameter map into
 * KeyBindParams and may swap the key for a user-bound one. It then reads the stored value through
 * StorageUtil and returns it in the standard get-storage result map. Parameters that cannot be
 * parsed fail with code -3.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.results.XGetStorageItemMethodResultModel
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.params.KeyBindParams
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

class GetStorageItemMethod : XCoreBridgeMethod() {
  override val name = "niu.getStorageItem"
  override val access = XBridgeMethod.Access.PRIVATE

  override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
    val paramModel = KeyBindParams.parse(params)
    // A null model means the map could not be parsed; the failure callback fires before the log
    // line and the method stops.
    if (paramModel == null) {
      onFailure(callback, -3)
      NiuLogger.e(name, "paramModel is empty")
      return
    }
    var key = paramModel.key
    // When isBindActionId is set, storage is read with the key returned by
    // LuckyCatNiuConfig.appendUserId rather than the raw key.
    if (paramModel.isBindActionId) {
      key = LuckyCatNiuConfig.appendUserId(key)
    }
    val data = StorageUtil.getStorage(key)
    val result = XGetStorageItemMethodResultModel.convert(XGetStorageItemMethodResultModel().apply {
      this.data = data
    })
    NiuLogger.i(name, "jsb callback. params key: $key")
    // If convert yields null, an empty map is sent, so the caller still gets a success response.
    onSuccess(callback, result ?: linkedMapOf())
  }
}
