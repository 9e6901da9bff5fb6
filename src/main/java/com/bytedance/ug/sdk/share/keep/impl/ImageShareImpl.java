/*
 * Exposes the image sharing channel under this package by passing the context straight to
 * ImageChannel's constructor.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.channel.image.impl.ImageChannel;

public class ImageShareImpl extends ImageChannel{
    public ImageShareImpl(Context context) {
        super(context);
    }
}
