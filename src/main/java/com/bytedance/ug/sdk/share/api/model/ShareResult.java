package com.bytedance.ug.sdk.share.api.model;

/**
 * Code 10000 is a finished share; anything else failed, with the reason in message.
 */
public class ShareResult {
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_FAILED = 10001;

    public int code;
    public String message;

    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
