/*
 * Reports an INiuSDKAccountConfig.login outcome: success, or an error code and message.
 */
package com.bytedance.ug.sdk.niu.api.callback;

public interface ILoginCallback {
    void loginSuccess();

    void loginFailed(int errorCode, String errorMsg);
}
