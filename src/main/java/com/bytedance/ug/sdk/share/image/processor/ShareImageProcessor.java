/*
 * Scales a share's image down in place when its longer side exceeds 2048 pixels.
 */
package com.bytedance.ug.sdk.share.image.processor;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * Fits a share image into the size channels accept, keeping its proportions.
 */
public class ShareImageProcessor {
    /**
     * The limit applies to the longer side, so both dimensions end up at or below it.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * The content must be non-null. A null image is left alone.
     */
    public static void process(ShareContent content) {
        Bitmap image = content.getImage();
        if (image == null) {
            return;
        }
        // For example, 4096x1024 gives scale 0.5 and becomes 2048x512. A 2048x2048 image is kept
        // as it is.
        int side = Math.max(image.getWidth(), image.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            content.setImage(Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                    Math.round(image.getHeight() * scale), true));
        }
    }
}
