/*
 * Extends the current-time bridge base, takes empty params and returns a TimeResult whose
 * createTime is StorageUtil.getCurrentTime(). It declares no name of its own, so the logged and
 * registered name comes from the base class.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.TimeResult
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetCurrentTimeBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.EmptyParams
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

class GetNiuVersionMethod : GetCurrentTimeBridgeMethod() {

    override fun execute(
        params: EmptyParams,
        callback: GetCurrentTimeBridgeMethod.Callback2,
        type: XBridgePlatformType
    ) {
        NiuLogger.info(name, "jsb callback")
        val currentTimeResult = TimeResult()
        currentTimeResult.createTime = StorageUtil.getCurrentTime()
        callback.onSuccess(currentTimeResult)
    }
}
