/*
 * Holds what a token-recognition response carries. fromJson copies each field from a JSON object,
 * and the getters read the fields back.
 */
package com.bytedance.ug.sdk.share.api.model;

import org.json.JSONObject;

/**
 * What the server recognised in a token; client_extra is the JSON string the sharer sent along.
 */
public class TokenInfo {
    /**
     * Stays 0 when the response has no token_type, because optInt falls back to 0.
     */
    private int tokenType;
    private String title;
    private String desc;
    private String buttonText;
    private String openUrl;
    /**
     * Kept as raw text and never parsed here; a missing key gives an empty string.
     */
    private String clientExtra;

    /**
     * Expects a non-null object. Any missing string key becomes "" rather than null.
     */
    public static TokenInfo fromJson(JSONObject json) {
        TokenInfo info = new TokenInfo();
        info.tokenType = json.optInt("token_type");
        info.title = json.optString("title");
        info.desc = json.optString("description");
        info.buttonText = json.optString("button_text");
        info.openUrl = json.optString("open_url");
        info.clientExtra = json.optString("client_extra");
        return info;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getClientExtra() {
        return clientExtra;
    }
}
