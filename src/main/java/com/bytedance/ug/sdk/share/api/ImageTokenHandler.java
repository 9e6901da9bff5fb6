/*
 * Contract for checking image tokens and for showing a token dialog for given share content, with
 * a boolean result.
 */
package com.bytedance.ug.sdk.share.api;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

public interface ImageTokenHandler {
    void checkImageToken();
    boolean showImageTokenDialog(Context context, ShareContent shareContent);
}
