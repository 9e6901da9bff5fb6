package com.bytedance.ug.sdk.share.channel.image.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.image.manager.ImageShareManager;
import com.bytedance.ug.sdk.share.impl.channel.BaseShareChannel;

/**
 * Shares an image that carries the token: shown in the image dialog, saved to the gallery on
 * confirm, then the channel's app is opened.
 */
public class ImageChannel extends BaseShareChannel {
    public ImageChannel(Context context) {
        super(context);
    }

    @Override
    public boolean shareImage(ShareContent content) {
        return ImageShareManager.getInstance().share(context, content == null ? null : content.getShareChanelType(), content);
    }
}
