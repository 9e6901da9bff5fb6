/*
 * Acts as the share framework's UI factory without building any UI: every create method returns
 * null and buildShareText returns an empty string. The two feature checks treat type as a string
 * resource id, toast that string and then return true unconditionally.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ShareComponentFactory;
import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.ui.CopyChannelDialog;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.ShareMenu;
import com.bytedance.ug.sdk.share.api.ui.SharePanel;
import com.bytedance.ug.sdk.share.api.ui.SystemChannelDialog;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.bytedance.ug.sdk.share.api.ui.TokenView;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ShareUiImpl implements ShareComponentFactory {
    @Override
    public boolean isFeatureEnabled(Context context, int curStatus, int type) {
        // context.getString throws Resources.NotFoundException when type is not a string resource
        // id. The catch prints the error and the method still returns true, and curStatus is never
        // read.
        try {
            if (context != null) {
                ToastUtils.show(context, context.getString(type));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return true;
    }

    @Override
    public TokenCallback createDialog(Activity activity, TokenInfo tokenInfo) {
        return null;
    }

    @Override
    public ShareRequest createImageHandler(Activity activity) {
        return null;
    }

    @Override
    public ImageTokenDialog createImageTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public SharePanel createPanel(Activity activity) {
        return null;
    }

    @Override
    public CopyChannelDialog createCopyChannel(Activity activity) {
        return null;
    }

    @Override
    public String buildShareText(ShareChannelType shareChannelType) {
        return "";
    }

    @Override
    public TokenView createTokenView(Activity activity) {
        return null;
    }

    @Override
    public boolean isFeatureEnabledForLevel(Context context, int curStatus, int level, int type) {
        // Behaves like isFeatureEnabled; level and curStatus are ignored, so any level yields
        // true.
        try {
            if (context != null) {
                ToastUtils.show(context, context.getString(type));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return true;
    }

    @Override
    public SystemChannelDialog createSystemChannel(Activity activity) {
        return null;
    }

    @Override
    public ShareMenu createMenu(Activity activity) {
        return null;
    }
}
