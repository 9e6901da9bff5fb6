/*
 * Delivers the bitmap that INiuSDKShareConfig.getImageBitmap loads, or a failure.
 */
package com.bytedance.ug.sdk.niu.api.callback;

import android.graphics.Bitmap;

public interface IImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailed();
}
