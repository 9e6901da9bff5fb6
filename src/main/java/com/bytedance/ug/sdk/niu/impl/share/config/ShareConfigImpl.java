/*
 * Supplies fixed share settings. getTitle returns the SDK app id as text and getUrl returns the
 * device id. getExtraParams builds a fresh JSON object of feature flags on every call.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.share.api.ShareContentProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfigImpl implements ShareContentProvider {
    @Override
    public String getTitle() {
        return String.valueOf(NiuSDKConfigManager.getInstance().getAppId());
    }

    @Override
    public String getUrl() {
        return NiuSDKConfigManager.getInstance().getDeviceId();
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_token", true);
            jsonObject.put("enable_download_dialog_cancel", true);
            jsonObject.put("enable_download_dialog_cancel_touch_outside", false);
            // These flags turn on token support and a cancellable download dialog, turn off
            // cancelling that dialog by an outside touch, and set the album image check count to
            // 1.
            jsonObject.put("check_album_image_num", 1);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject;
    }
}
