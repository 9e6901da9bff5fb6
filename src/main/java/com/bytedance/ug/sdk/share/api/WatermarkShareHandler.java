/*
 * Shares a video path over a VideoTimeRange, tagged with a ShareMarker, which declares no methods.
 */
package com.bytedance.ug.sdk.share.api;

import com.bytedance.ug.sdk.share.callback.ShareMarker;
import com.bytedance.ug.sdk.share.api.model.VideoTimeRange;

public interface WatermarkShareHandler {
    void shareWithWatermark(String videoPath, VideoTimeRange videoTimeRange, ShareMarker shareMarker);
}
