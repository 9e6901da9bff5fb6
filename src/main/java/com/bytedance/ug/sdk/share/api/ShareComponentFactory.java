/*
 * Factory that ShareConfig supplies for building the UI of a share flow: panel, menu, image token
 * dialog, token view, token dialog, copy channel and system channel dialogs, each made for a given
 * Activity. It also creates the image ShareRequest handler, builds the share text for a channel
 * type, and answers feature checks by context, feature id and channel id, with a variant that adds
 * a level id.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.CopyChannelDialog;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.ShareMenu;
import com.bytedance.ug.sdk.share.api.ui.SharePanel;
import com.bytedance.ug.sdk.share.api.ui.SystemChannelDialog;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.bytedance.ug.sdk.share.api.ui.TokenView;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;

public interface ShareComponentFactory {
    ShareRequest createImageHandler(Activity activity);
    String buildShareText(ShareChannelType shareChannelType);
    /**
     * Same as isFeatureEnabled plus a levelId.
     */
    boolean isFeatureEnabledForLevel(Context context, int featureId, int channelId, int levelId);
    boolean isFeatureEnabled(Context context, int featureId, int channelId);
    SharePanel createPanel(Activity activity);
    ImageTokenDialog createImageTokenDialog(Activity activity);
    ShareMenu createMenu(Activity activity);
    /**
     * Returns a TokenCallback, the same type ShareChannelHandler.bindChannel takes as its dialog
     * argument.
     */
    TokenCallback createDialog(Activity activity, TokenInfo tokenInfo);
    TokenView createTokenView(Activity activity);
    CopyChannelDialog createCopyChannel(Activity activity);
    SystemChannelDialog createSystemChannel(Activity activity);
}
