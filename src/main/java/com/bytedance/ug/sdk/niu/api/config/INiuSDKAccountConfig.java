/*
 * Supplies the host's user: ids, nickname, avatar and carrier, plus login and phone-binding state.
 * login and updateBindMobile answer only through their callbacks, while bindMobile also returns a
 * boolean at once.
 */
package com.bytedance.ug.sdk.niu.api.config;

import android.app.Activity;

import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback;
import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback;

public interface INiuSDKAccountConfig {
    String getUserId();

    String getNickName();

    String getSecUserId();

    String getAvatarUrl();

    String getCarrier();

    String getUniqueId();

    boolean isLogin();

    boolean hasBindMobile();

    void login(Activity activity, String platform, String enterFrom, ILoginCallback callback);

    boolean bindMobile(Activity activity, IBindMobileCallback callback);

    void updateBindMobile(Activity activity, String platform, String enterFrom, IBindMobileCallback callback);
}
