/*
 * Passes a login request from the page to the host. If the SDK already reports a logged-in user,
 * it answers at once. Otherwise it finds an Activity from the context the bridge provides and
 * starts the host login flow through NiuSDKConfigManager. The outcome arrives later through an
 * ILoginCallback, which turns success and failure into a status string on the result model.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.results.XLoginMethodResultModel
import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bullet.base.LoginBridgeMethod
import com.bytedance.ug.sdk.niu.impl.bullet.params.PlatformParams

class LoginMethod : LoginBridgeMethod() {

  /**
   * Walks down the ContextWrapper chain through baseContext until it reaches an Activity. A null
   * context, or one that is neither an Activity nor a wrapper, ends the search with null.
   */
  private fun findActivity(context: Context?): Activity? {
    var context = context
    while (context != null) {
      if (context is Activity) {
        return context
      } else if (context is ContextWrapper) {
        context = context.baseContext
      } else {
        break
      }
    }
    return null
  }

  override fun execute(params: PlatformParams, callback: Callback2, type: XBridgePlatformType) {
    val loginEntity = NiuSDKConfigManager.getInstance()
    // An existing login short-circuits the call, so no login flow is started and the status is
    // reported as loggedIn immediately.
    if (loginEntity.isLogin) {
      NiuLogger.i(name, "jsb callback has login")
      val model = XLoginMethodResultModel()
      model.status = "loggedIn"
      callback.onSuccess(model)
      return
    }
    // The host login takes an Activity, so the provided context is unwrapped until one is found.
    val activity = findActivity(provideContext(Context::class.java))
    if (activity != null) {
      NiuSDKConfigManager.getInstance().login(activity, params.platform,
        params.loginSource, object : ILoginCallback {
          override fun loginSuccess() {
            NiuLogger.i(name, "jsb callback login success")
            val model = XLoginMethodResultModel()
            model.status = "loggedIn"
            callback.onSuccess(model)
          }

          // A failed login is still delivered through onSuccess, with status cancelled and the
          // error message. errCode is not forwarded, and a null message becomes an empty string.
          override fun loginFailed(errCode: Int, errMsg: String?) {
            NiuLogger.i(name, "jsb callback login Failed")
            val model = XLoginMethodResultModel()
            model.status = "cancelled"
            callback.onSuccess(model, errMsg ?: "")
          }
        })
    } else {
      // Without an Activity the call fails with code 0 and no login is attempted.
      callback.onFailure(0, "Context not provided in host")
    }
  }
}
