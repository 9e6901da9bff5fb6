// Stand-in for the Lottie fork's LottieImageAsset (animation renderer): one image the animation JSON names.
package com.bytedance.lottie;

import android.graphics.Bitmap;

public class LottieImageAsset {
    private final String id;
    private final String fileName;
    private final String dirName;
    private Bitmap bitmap;

    LottieImageAsset(String id, String fileName, String dirName) {
        this.id = id;
        this.fileName = fileName;
        this.dirName = dirName;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirName() {
        return dirName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
