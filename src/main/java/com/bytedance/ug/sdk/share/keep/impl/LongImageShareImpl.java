/*
 * Exposes the long-image sharing channel under this package by passing the context straight to
 * LongImageChannel's constructor.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.channel.longimage.impl.LongImageChannel;

public class LongImageShareImpl extends LongImageChannel{

    public LongImageShareImpl(Context context) {
        super(context);
    }
}
