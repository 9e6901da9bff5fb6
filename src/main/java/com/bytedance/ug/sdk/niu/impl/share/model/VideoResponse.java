/*
 * Gson binds the JSON key video_url to videoUrl, which stays null when the key is absent.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import com.google.gson.annotations.SerializedName;

public class VideoResponse {

    @SerializedName("video_url")
    public String videoUrl;

}
