/*
 * Holds the title, subtitle and content text of a token share, read from a JSON object.
 */
package com.bytedance.ug.sdk.share.api.model;

import org.json.JSONObject;

/**
 * The texts of a token share: the token itself is the content.
 */
public class TokenShareInfo {
    private String title;
    private String subTitle;
    private String content;

    /**
     * A null object gives a null result, and a missing key gives "".
     */
    public static TokenShareInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TokenShareInfo info = new TokenShareInfo();
        info.title = json.optString("title");
        info.subTitle = json.optString("sub_title");
        info.content = json.optString("content");
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }
}
