/*
 * Contract with a prepare step and a dispatch that hands ShareContent and a ChannelSelectListener
 * to a ShareActionHandler, returning a boolean.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.channel.ShareActionHandler;

public interface ShareDispatcher {
    void prepare();
    boolean dispatch(ShareActionHandler actionHandler, ShareContent shareContent, ChannelSelectListener channelSelectListener);
}
