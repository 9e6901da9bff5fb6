package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * A channel that shares images; its implementation is found by class name under keep/impl.
 */
public abstract class BaseShareChannel {
    protected final Context context;

    public BaseShareChannel(Context context) {
        this.context = context;
    }

    /**
     * True when the share (or the load of its image) has started.
     */
    public abstract boolean shareImage(ShareContent content);
}
