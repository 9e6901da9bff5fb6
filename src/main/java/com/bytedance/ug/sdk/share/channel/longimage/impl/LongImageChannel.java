/*
 * Binds the long-image channel to a context; all of its behaviour comes from
 * LongImageShareChannel.
 */
package com.bytedance.ug.sdk.share.channel.longimage.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.channel.longimage.LongImageShareChannel;

public class LongImageChannel extends LongImageShareChannel {
    public LongImageChannel(Context context) {
        super(context);
    }
}
