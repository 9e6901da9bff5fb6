// Stand-in for the host app's account: nobody is logged in until logIn is called; phone binding
// has no screen and ends unfinished (type 7, result 0).
package com.ss.android.ugc.aweme.account;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.ugc.aweme.IAccountService;

public class AccountProxyService {
    private static final UserService USER_SERVICE = new UserService();
    private static final BindService BIND_SERVICE = new BindService();

    public static UserService userService() {
        return USER_SERVICE;
    }

    public static BindService bindService() {
        return BIND_SERVICE;
    }

    public static class User {
        public final String uid;
        public final String secUid;
        public final String nickname;
        public final String avatarUrl;
        public final String bindPhone;

        public User(String uid, String secUid, String nickname, String avatarUrl, String bindPhone) {
            this.uid = uid;
            this.secUid = secUid;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
            this.bindPhone = bindPhone;
        }
    }

    public static class UserService {
        private static final User EMPTY = new User("0", "", "", "", "");
        private volatile User user;

        public void logIn(User user) {
            this.user = user;
        }

        public void logOut() {
            user = null;
        }

        public boolean isLogin() {
            return user != null;
        }

        /** An empty user when nobody is logged in. */
        public User getCurUser() {
            User current = user;
            return current != null ? current : EMPTY;
        }

        public String getCurUserId() {
            return getCurUser().uid;
        }

        public String getNickName() {
            return getCurUser().nickname;
        }

        public String getAvatarUrl() {
            return getCurUser().avatarUrl;
        }
    }

    public static class BindService {
        public void bindMobile(Activity activity, String enterFrom, Bundle extra, IAccountService.OnLoginAndLogoutResult result) {
            result.onResult(7, 0, null);
        }

        public void modifyMobile(Activity activity, String enterFrom, Bundle extra, IAccountService.OnLoginAndLogoutResult result) {
            result.onResult(7, 0, null);
        }
    }
}
