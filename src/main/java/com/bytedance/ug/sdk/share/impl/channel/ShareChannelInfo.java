package com.bytedance.ug.sdk.share.impl.channel;

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;

/**
 * The channel a share event belongs to.
 */
public class ShareChannelInfo {
    public final ShareChannelType channelType;

    public ShareChannelInfo(ShareChannelType channelType) {
        this.channelType = channelType;
    }
}
