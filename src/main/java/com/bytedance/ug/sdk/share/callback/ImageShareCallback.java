/*
 * Image share callback: a preparation signal and the resulting Bitmap.
 */
package com.bytedance.ug.sdk.share.callback;

import android.graphics.Bitmap;

public interface ImageShareCallback {
    void onPrepared();
    void onBitmapReady(Bitmap bitmap);
}
