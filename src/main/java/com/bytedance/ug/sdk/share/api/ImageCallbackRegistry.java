/*
 * Links a token string to an ImageShareCallback; ShareConfig carries one.
 */
package com.bytedance.ug.sdk.share.api;

import com.bytedance.ug.sdk.share.callback.ImageShareCallback;

public interface ImageCallbackRegistry {
    void registerImageCallback(String token, ImageShareCallback callback);
}
