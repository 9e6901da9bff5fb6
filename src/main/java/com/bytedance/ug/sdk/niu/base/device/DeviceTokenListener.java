/*
 * Single-method callback for a device token. Callers in this package may pass an empty string or
 * null when no token was found.
 */
package com.bytedance.ug.sdk.niu.base.device;

/**
 * Description: 设备TOKEN的监听
 */
public interface DeviceTokenListener {
    void onDeviceTokenResult(String deviceToken);
}
