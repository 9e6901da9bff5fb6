/*
 * Share channel contract: an availability check against a TokenCallback, a share check for an
 * Activity and TokenInfo, binding to a TokenCallback dialog, and a result report.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;

public interface ShareChannelHandler {
    boolean isAvailable(TokenCallback tokenCallback);
    boolean canShareTo(Activity activity, TokenInfo tokenInfo);
    void bindChannel(TokenCallback dialog, TokenInfo tokenInfo);
    void onShareResult(boolean success, String channel, String message);
}
