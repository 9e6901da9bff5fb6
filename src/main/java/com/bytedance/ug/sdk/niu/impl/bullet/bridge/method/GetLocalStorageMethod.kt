/*
 * Bridge method niu.getLocalStorage, answering with the prefetchStorageData object of the Niu web
 * view window property as a map.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.method

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuConfigImpl
import org.json.JSONObject

/**
 * niu.getLocalStorage: the act-bound storage snapshot web pages get in their window data
 * (prefetchStorageData).
 */
class GetLocalStorageMethod : XCoreBridgeMethod() {
    override val name = "niu.getLocalStorage"
    override val access = XBridgeMethod.Access.PROTECT

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // A new LuckyCatNiuConfigImpl is made per call. A null property or missing key gives an
        // empty object, so the page gets an empty map, not a failure.
        val storage = LuckyCatNiuConfigImpl().getNiuWebViewWindowProperty()?.optJSONObject("prefetchStorageData") ?: JSONObject()
        // Only the top level is copied: each key maps to its raw JSON value, so nested objects
        // pass through as they are.
        onSuccess(callback, storage.keys().asSequence().associateWith { storage.opt(it) })
    }
}
