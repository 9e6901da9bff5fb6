/*
 * Brackets SDK initialization; NiuSDK.initWithCallback passes it unchanged to the implementation.
 */
package com.bytedance.ug.sdk.niu.api.bullet.adapter;

import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;

public interface INiuSDKInitCallback {
    void onInitStart(NiuSDKConfig config);

    void onInitFinish(NiuSDKConfig config);
}
