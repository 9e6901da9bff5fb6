/*
 * Records a loaded share image as a share_image_loaded statistic with both values zero.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import com.bytedance.ug.sdk.share.impl.event.ShareStatistics;

public class ShareImageUtils {
    /**
     * Counts a loaded share image.
     */
    public static void onImageLoaded() {
        ShareStatistics.send("share_image_loaded", 0, 0);
    }
}
