package com.bytedance.ug.sdk.share.api.model;

/**
 * How a channel shares: a text token, an image carrying a token, or a video.
 */
public enum ShareStrategy {
    SHARE_WITH_TOKEN("token"),
    SHARE_WITH_IMAGE_TOKEN("image"),
    SHARE_WITH_VIDEO("video");

    private final String type;

    ShareStrategy(String type) {
        this.type = type;
    }

    public static ShareStrategy of(String type) {
        for (ShareStrategy strategy : values()) {
            if (strategy.type.equals(type)) {
                return strategy;
            }
        }
        return null;
    }
}
