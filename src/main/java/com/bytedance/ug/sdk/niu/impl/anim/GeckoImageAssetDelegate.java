/*
 * Lottie image delegate that loads each asset bitmap from a folder on disk instead of the app's
 * assets. It returns null when the asset, folder or file name is missing, or when the file does
 * not exist.
 */
package com.bytedance.ug.sdk.niu.impl.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bytedance.lottie.ImageAssetDelegate;
import com.bytedance.lottie.LottieImageAsset;

import java.io.File;

/**
 * Reads the images of an animation from a downloaded resource folder instead of the app's assets.
 */
public class GeckoImageAssetDelegate implements ImageAssetDelegate {
    private final Context context;
    private final String resDir;

    public GeckoImageAssetDelegate(Context context, String resDir) {
        this.context = context;
        this.resDir = resDir;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        if (asset == null || TextUtils.isEmpty(resDir) || TextUtils.isEmpty(asset.getFileName())) {
            return null;
        }
        // The path is resDir/dirName/fileName; a null dir name puts the file directly under
        // resDir.
        File file = new File(new File(resDir, asset.getDirName() == null ? "" : asset.getDirName()), asset.getFileName());
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        // Images are treated as 160 dpi and scaled to the screen density, e.g. an image 100 px
        // wide decodes 300 px wide on a 480 dpi screen.
        options.inDensity = 160;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        // decodeFile also gives null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
