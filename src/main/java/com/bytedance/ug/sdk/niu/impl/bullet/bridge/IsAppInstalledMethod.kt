/*
 * Handles niu.isAppInstalled. It parses a package name from the raw bridge parameters and asks
 * NameMatcher whether that package is installed, using the context held by NiuSDKConfigManager.
 * The answer goes back as an integer in the map built by InstalledResult.toMap.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.params.PackageParams
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.InstalledResult
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher

class IsAppInstalledMethod : XCoreBridgeMethod() {
  override val name = "niu.isAppInstalled"

  override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
    val paramModel = PackageParams.parse(params)
    // A null model is reported as an empty pkg_name with code -5, unlike the -3 used for bad
    // parameters by the other methods here.
    if (paramModel == null) {
      onFailure(callback, -5, "pkg_name must not be empty")
      NiuLogger.e(name, "pkg_name must not be empty")
      return
    }
    val data = InstalledResult()
    // The boolean is encoded as 1 for installed and 0 otherwise, so callers compare against
    // numbers rather than true or false.
    data.installed =
      if (NameMatcher.isAppInstalled(NiuSDKConfigManager.getInstance().context, paramModel.packageName))
        1
      else
        0
    NiuLogger.i(name, "jsb callback")
    onSuccess(callback, InstalledResult.toMap(data))
  }
}
