/*
 * Stands in for the hidden-mark reader of the share SDK (native code in the real SDK): it reads the
 * token the share server hides in a share image. This stand-in decodes nothing hidden: it answers that
 * no mark was found, and counts the images it was handed.
 */
package com.bytedance.ug.sdk.share.utils.image;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapEncoder {
    private static final AtomicInteger READS = new AtomicInteger();

    public static String encode(Bitmap bitmap) {
        READS.incrementAndGet();
        return null;
    }

    /** How many images the reader was handed so far. */
    public static int readCount() {
        return READS.get();
    }
}
