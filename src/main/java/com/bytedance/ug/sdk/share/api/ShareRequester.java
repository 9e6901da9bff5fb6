/*
 * Starts a share of ShareContent with a title, a second content string and a URI string;
 * shareWithCallback also reports through ShareProgressCallback.
 */
package com.bytedance.ug.sdk.share.api;

import com.bytedance.ug.sdk.share.callback.ShareProgressCallback;
import com.bytedance.ug.sdk.share.api.model.ShareContent;

public interface ShareRequester {
    void share(final ShareContent shareContent, String shareTitle, String shareContent1, String uriStr);
    void shareWithCallback(final ShareContent shareContent, String shareTitle, String shareContent1, String uriStr, final ShareProgressCallback callback);
}
