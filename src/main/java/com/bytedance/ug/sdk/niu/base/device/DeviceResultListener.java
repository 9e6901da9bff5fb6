/*
 * Callback pair that reports whether a device declaration succeeded or failed, with no payload
 * either way.
 */
package com.bytedance.ug.sdk.niu.base.device;

/**
 * Description: 设备声明结果监听
 */
public interface DeviceResultListener {
    void onSuccess();
    void onFailed();
}
