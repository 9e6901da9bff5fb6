/*
 * Builds share URLs by running the given string through the SDK config manager's QR-code decoding
 * and returning that result.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.share.api.ShareNavigator;

public class ShareInfoImpl implements ShareNavigator {
    @Override
    public String buildUrl(String url) {
        return NiuSDKConfigManager.getInstance().decodeQrCode(url);
    }

    @Override
    public void openPage(Activity activity, String name) {

    }
}
