/*
 * Parses the server's answer for one channel into public fields.
 */
package com.bytedance.ug.sdk.share.impl.network.model;

import org.json.JSONObject;

/**
 * What the server answers for one channel of a share: the strategy and what it carries.
 */
public class ShareInfo {
    public String channel;
    public String shareType;
    public JSONObject tokenInfo;
    public String imageUrl;
    public String videoUrl;
    public String shareUrl;
    public String extra;

    /**
     * Every string field missing from the response becomes "". tokenInfo is the only field that
     * can be null, when token_info is missing or not an object.
     */
    public static ShareInfo fromJson(JSONObject json) {
        ShareInfo info = new ShareInfo();
        info.channel = json.optString("channel");
        info.shareType = json.optString("share_type");
        info.tokenInfo = json.optJSONObject("token_info");
        info.imageUrl = json.optString("image_url");
        info.videoUrl = json.optString("video_url");
        info.shareUrl = json.optString("share_url");
        info.extra = json.optString("extra");
        return info;
    }
}
