/*
 * Handles niu.openAppStore. It validates the package name, syncs data to the clipboard through
 * DataUnionFacade, then asks MarketLauncher to open the app market for that package and scene. The
 * bridge answer is deferred until the launcher reports whether the market became visible.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.MarketLauncher
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.VisibilityListener
import com.bytedance.ug.sdk.niu.impl.bullet.params.MarketParams

class OpenAppStoreMethod : XCoreBridgeMethod() {
  override val name = "niu.openAppStore"

  override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
    val paramModel = MarketParams.parse(params)
    // pkgName may be null or empty; this check is what makes the later !! assertion hold.
    if (TextUtils.isEmpty(paramModel.pkgName)) {
      onFailure(callback, -3, "pkg_name must not be empty")
      NiuLogger.e(name, "pkg_name must not be empty")
      return
    }
    val context = provideContext(Context::class.java)
    if (context != null) {
      // The clipboard sync runs before the launch and only once a context exists, so it is skipped
      // on both failure paths.
      DataUnionFacade.syncToClipboard()
      MarketLauncher.launchMarket(context, paramModel.pkgName!!, paramModel.scene, object: VisibilityListener {
        // A visible market answers success with an empty map; a non-visible one answers failure
        // with code 0.
        override fun onVisibilityChanged(visible: Boolean) {
          if (visible) {
            NiuLogger.i(name, "jsb callback openAppMarket")
            onSuccess(callback, hashMapOf())
          } else {
            NiuLogger.e(name, "open market fail")
            onFailure(callback, 0, "open market fail")
          }
        }
      })
    } else {
      onFailure(callback, 0, "Context not provided in host")
    }
  }
}
