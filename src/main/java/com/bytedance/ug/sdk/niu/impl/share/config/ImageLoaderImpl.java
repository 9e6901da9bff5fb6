/*
 * Fetches a bitmap for an image URL through the SDK config manager and hands the outcome to the
 * share framework's image callback; a null callback is silently skipped.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.niu.api.callback.IImageCallback;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.share.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.api.ImageCallbackRegistry;

public class ImageLoaderImpl implements ImageCallbackRegistry {
    @Override
    public void registerImageCallback(String imageUrl, ImageShareCallback callback) {
        NiuSDKConfigManager.getInstance().getImageBitmap(imageUrl, new IImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onBitmapReady(bitmap);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onPrepared();
                }
            }
        });
    }
}
