/*
 * Adapts the host's account services to the SDK's account interface. Profile getters read the
 * current user from the user service, and the carrier and unique id come from the host dependency.
 * Login, phone binding and phone modification each start a host flow. A small adapter class holds
 * the SDK callback, which may be null, and turns the host result into the SDK's success or failure
 * call. Every failure is reported with code 0.
 */
package com.ss.android.ugc.aweme.niu

import android.app.Activity
import android.text.TextUtils

import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback
import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAccountConfig
import com.ss.android.ugc.aweme.IAccountService
import com.ss.android.ugc.aweme.account.AccountProxyService
import com.ss.android.ugc.aweme.base.component.OnActivityResult
import com.ss.android.ugc.aweme.login.LoginProxy

import android.os.Bundle

class NiuAccountConfig : INiuSDKAccountConfig {
    /**
     * Maps the host's activity result onto the SDK login callback: OK becomes loginSuccess, and
     * cancellation becomes loginFailed with code 0 and a fixed message. The returned Bundle is
     * ignored.
     */
    class NiuLoginResult(private val callback: ILoginCallback?) : OnActivityResult {
        override fun onResultOK() {
            callback?.loginSuccess()
        }

        override fun onResultCancelled(data: Bundle?) {
            callback?.loginFailed(0, "There is no any information.")
        }
    }

    class NiuBindMobileResult(private val callback: IBindMobileCallback?) : IAccountService.OnLoginAndLogoutResult {
        override fun onResult(type: Int, result: Int, data: Any?) {
            // Only the exact pair type 7 with result 1 counts as success. Any other type, even
            // with result 1, is reported as a failure.
            if (type == 7 && result == 1) {
                callback?.bindSuccess()
            }else{
                callback?.bindFailed(0, "bind failed")
            }
        }
    }

    /**
     * Uses the same type/result mapping as NiuBindMobileResult and differs only in its failure
     * message. A successful modify is still reported through bindSuccess.
     */
    class NiuModifyMobileResult(private val callback: IBindMobileCallback?) : IAccountService.OnLoginAndLogoutResult {
        override fun onResult(type: Int, result: Int, data: Any?) {
            if (type == 7 && result == 1) {
                callback?.bindSuccess()
            }else{
                callback?.bindFailed(0, "modify failed")
            }
        }
    }

    override fun getUserId(): String? {
        return AccountProxyService.userService().getCurUserId()
    }

    override fun getNickName(): String? {
        return AccountProxyService.userService().getNickName()
    }

    override fun getSecUserId(): String? {
        // Returns null when there is no current user.
        return AccountProxyService.userService().getCurUser()?.secUid
    }

    override fun getAvatarUrl(): String? {
        return AccountProxyService.userService().getAvatarUrl()
    }

    override fun getCarrier(): String? {
        return NiuHostHolder.hostDepend.getCarrier()
    }

    override fun getUniqueId(): String? {
        return NiuHostHolder.hostDepend.getUniqueId()
    }

    override fun isLogin(): Boolean {
        return AccountProxyService.userService().isLogin()
    }

    override fun hasBindMobile(): Boolean {
        // Counts as bound only when bindPhone is non-null and non-empty, because TextUtils.isEmpty
        // treats null as empty.
        return !TextUtils.isEmpty(AccountProxyService.userService().curUser.bindPhone)
    }

    override fun login(
        activity: Activity?,
        platform: String?,
        enterFrom: String?,
        callback: ILoginCallback?
    ) {
        // The platform argument is ignored, and a null enterFrom is passed on as an empty string.
        LoginProxy.showLogin(activity, enterFrom ?: "", "NiuAccountConfig", NiuLoginResult(callback))
    }

    override fun bindMobile(activity: Activity?, callback: IBindMobileCallback?): Boolean {
        // With a null activity no flow starts and the callback is never invoked, but the method
        // still returns true.
        activity?.let {
            AccountProxyService.bindService().bindMobile(it, "niu_bind_phone", null, NiuBindMobileResult(callback))
        }
        return true
    }

    override fun updateBindMobile(
        activity: Activity?,
        platform: String?,
        enterFrom: String?,
        callback: IBindMobileCallback?
    ) {
        // With a null activity nothing happens and the callback is never called. Platform and
        // enterFrom are unused here.
        activity?.let {
            AccountProxyService.bindService().modifyMobile(it, "niu_modify_phone", null, NiuModifyMobileResult(callback))
        }
     }
}
