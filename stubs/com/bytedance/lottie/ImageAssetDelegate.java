// Stand-in for the Lottie fork's ImageAssetDelegate (animation renderer): supplies the bitmap of an image asset.
package com.bytedance.lottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
