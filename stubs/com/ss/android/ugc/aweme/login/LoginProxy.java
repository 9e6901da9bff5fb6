// Stand-in for the host app's login screen: there is none, so it answers with who is logged in.
package com.ss.android.ugc.aweme.login;

import android.app.Activity;

import com.ss.android.ugc.aweme.account.AccountProxyService;
import com.ss.android.ugc.aweme.base.component.OnActivityResult;

public class LoginProxy {
    public static void showLogin(Activity activity, String enterFrom, String enterMethod, OnActivityResult result) {
        if (AccountProxyService.userService().isLogin()) {
            result.onResultOK();
        } else {
            result.onResultCancelled(null);
        }
    }
}
