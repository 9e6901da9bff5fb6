/*
 * Receives FuQiModel updates once added through INiuSDKApi.addFuQiStatusObserver.
 */
package com.bytedance.ug.sdk.niu.api.callback;

import com.bytedance.ug.sdk.niu.api.model.FuQiModel;

public interface INiuFuQiStatusObserver {
    void updateFuQiStatus(FuQiModel fuQiModel);
}
