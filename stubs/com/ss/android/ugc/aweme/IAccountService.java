// Stand-in for the host app's account service: the result of a login, logout or phone binding.
package com.ss.android.ugc.aweme;

public interface IAccountService {
    interface OnLoginAndLogoutResult {
        void onResult(int type, int result, Object data);
    }
}
