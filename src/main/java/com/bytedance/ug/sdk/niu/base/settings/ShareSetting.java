/*
 * Carries two int values that Gson fills from the video_water_mark_start_time and
 * video_water_mark_end_time keys; each stays 0 when its key is missing, and nothing checks that
 * start precedes end.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

public class ShareSetting {

    @SerializedName("video_water_mark_start_time")
    private int videoWaterMarkStartTime;

    @SerializedName("video_water_mark_end_time")
    private int videoWaterMarkEndTime;

    public int getVideoWaterMarkStartTime() {
        return videoWaterMarkStartTime;
    }

    public void setVideoWaterMarkStartTime(int videoWaterMarkStartTime) {
        this.videoWaterMarkStartTime = videoWaterMarkStartTime;
    }

    public int getVideoWaterMarkEndTime() {
        return videoWaterMarkEndTime;
    }

    public void setVideoWaterMarkEndTime(int videoWaterMarkEndTime) {
        this.videoWaterMarkEndTime = videoWaterMarkEndTime;
    }
}
