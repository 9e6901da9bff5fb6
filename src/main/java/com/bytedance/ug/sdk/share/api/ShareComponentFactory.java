package com.bytedance.ug.sdk.share.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.base.model.TokenInfo;
import com.bytedance.ug.sdk.share.base.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.base.ui.CopyChannelView;
import com.bytedance.ug.sdk.share.base.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.base.ui.ShareMenu;
import com.bytedance.ug.sdk.share.base.ui.SharePanel;
import com.bytedance.ug.sdk.share.base.ui.SystemChannelView;
import com.bytedance.ug.sdk.share.base.ui.TokenCallback;
import com.bytedance.ug.sdk.share.base.ui.TokenView;
import com.bytedance.ug.sdk.share.impl.ui.panel.ShareRequest;

/**
 * Creates all UI pieces the share flow needs. Each create method takes the Activity it is shown
 * in.
 */
public interface ShareComponentFactory {
    ShareRequest createImageHandler(Activity activity);
    String buildShareText(ShareChannelType shareChannelType);
    /**
     * Same as isFeatureEnabled plus a levelId. The Context parameter is named activity but any
     * Context is accepted.
     */
    boolean isFeatureEnabledForLevel(Context activity, int featureId, int channelId, int levelId);
    boolean isFeatureEnabled(Context activity, int featureId, int channelId);
    SharePanel createPanel(Activity activity);
    /**
     * Returns an ImageTokenDialog despite its name.
     */
    ImageTokenDialog createToolbar(Activity activity);
    ShareMenu createMenu(Activity activity);
    TokenCallback createDialog(Activity activity, TokenInfo tokenInfo);
    TokenView createTokenView(Activity activity);
    CopyChannelView createCopyChannel(Activity activity);
    SystemChannelView createSystemChannel(Activity activity);
}
