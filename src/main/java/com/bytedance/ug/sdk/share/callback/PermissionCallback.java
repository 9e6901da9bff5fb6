/*
 * Passed to PermissionRequester.requestPermissions; onDenied receives the refused permission's
 * name.
 */
package com.bytedance.ug.sdk.share.callback;

/**
 * 用于权限申请流程的结果回调
 */
public interface PermissionCallback {
    void onGranted();
    void onDenied(String permission);
}
