/*
 * Permission contract held by ShareConfig: hasPermission checks one permission against a Context,
 * while requestPermissions asks an Activity for several and reports through PermissionCallback.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.callback.PermissionCallback;
import com.bytedance.ug.sdk.share.api.model.ShareContent;

public interface PermissionRequester {
    void requestPermissions(Activity activity, String[] permissions, ShareContent shareContent, PermissionCallback callback);
    boolean hasPermission(Context context, String permission);
}
