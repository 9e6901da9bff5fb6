package com.bytedance.ug.sdk.share.api.model;

/**
 * Carries channel-specific parameters, such as the long-image channel's share model.
 */
public class ShareExtraParams {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
