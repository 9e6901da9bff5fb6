package com.bytedance.ug.sdk.share.impl.utils;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.impl.event.ShareStatistics;

/**
 * Times the image load a share waits for: started by reportStart, ended by the load's callback.
 */
public class ShareEventReporter {
    private static long startTime;

    public static void reportStart(ShareContent content) {
        startTime = System.currentTimeMillis();
    }

    public static void reportEnd() {
        ShareStatistics.send("share_image_load", 0, System.currentTimeMillis() - startTime);
    }
}
