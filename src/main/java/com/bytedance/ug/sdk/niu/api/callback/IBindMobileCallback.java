/*
 * Reports a phone-binding outcome: success, or an error code and message.
 */
package com.bytedance.ug.sdk.niu.api.callback;

public interface IBindMobileCallback {
    void bindSuccess();

    void bindFailed(int errorCode, String errorMsg);
}
