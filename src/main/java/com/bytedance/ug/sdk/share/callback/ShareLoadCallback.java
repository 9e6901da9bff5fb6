/*
 * Load callback that signals start and end for a ShareContent and delivers a ShareRequest plus
 * rows, each row a list of ShareActionHandler.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.channel.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;

import java.util.List;

public interface ShareLoadCallback {
    void onLoaded(ShareRequest request, List<List<ShareActionHandler>> rows);
    void onLoadStart(ShareContent shareContent);
    void onLoadEnd(ShareContent shareContent);
}
