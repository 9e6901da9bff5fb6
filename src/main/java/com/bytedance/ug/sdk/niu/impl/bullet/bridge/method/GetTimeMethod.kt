/*
 * Answers a bridge call with the time from TimeManager's currentTimeMillis(), carried in the
 * createTime field of a TimeResult.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge.method

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.base.time.TimeManager
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetCurrentTimeBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.TimeResult
import com.bytedance.ug.sdk.niu.impl.bullet.params.EmptyParams

/**
 * niu.getTime: the server-corrected time, {ctime} in ms.
 */
class GetTimeMethod : GetCurrentTimeBridgeMethod() {
    override val name = "niu.getTime"

    override fun execute(params: EmptyParams, callback: Callback2, type: XBridgePlatformType) {
        // Each call builds a fresh TimeResult and reads the time when the call is handled, so no
        // earlier value is reused.
        callback.onSuccess(TimeResult().apply { createTime = TimeManager.getInstance().currentTimeMillis() })
    }
}
