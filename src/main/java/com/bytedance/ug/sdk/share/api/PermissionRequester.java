package com.bytedance.ug.sdk.share.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.callback.PermissionCallback;
import com.bytedance.ug.sdk.share.base.model.ShareContent;

public interface PermissionRequester {
    void requestPermissions2(Activity activity, String[] permissions, ShareContent shareContent, PermissionCallback callback);
    /**
     * Checks one permission, while the request method takes several.
     */
    boolean hasPermission2(Context context, String permission);
}
