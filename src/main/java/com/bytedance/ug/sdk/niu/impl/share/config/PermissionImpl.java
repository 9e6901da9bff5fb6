/*
 * Delegates the share framework's permission checks and requests to another SDK config manager
 * singleton and translates its grant and denial results back into the framework's
 * PermissionCallback.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager;
import com.bytedance.ug.sdk.share.callback.PermissionCallback;
import com.bytedance.ug.sdk.share.api.PermissionRequester;
import com.bytedance.ug.sdk.share.api.model.ShareContent;

public class PermissionImpl implements PermissionRequester {
    @Override
    public boolean hasPermission(Context context, String permission) {
        return LuckyCatConfigManager.getInstance().hasPermission(context, permission);
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, ShareContent shareContent, PermissionCallback callback) {
        // Only the activity and the permission names reach the request; the share content argument
        // is not passed on. Each result is forwarded only when callback is non-null, and onDenied
        // passes its string along unchanged.
        LuckyCatConfigManager.getInstance().requestPermissions(activity, permissions, new IPermissionsResultCallback() {
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            public void onDenied(String s) {
                if (callback != null) {
                    callback.onDenied(s);
                }
            }
        });
    }
}
