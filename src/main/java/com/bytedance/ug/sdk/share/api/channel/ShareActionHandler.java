package com.bytedance.ug.sdk.share.api.channel;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * Hands a prepared share to its channel.
 */
public interface ShareActionHandler {
    void share(Activity activity, View view, ShareContent content);
}
