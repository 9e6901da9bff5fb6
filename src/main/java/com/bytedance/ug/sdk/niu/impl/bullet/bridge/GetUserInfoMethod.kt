/*
 * Answers niu.getUserInfo with the login flag from NiuSDKConfigManager and a user profile
 * assembled field by field from StorageUtil getters. No request parameters are read and there is
 * no failure path, so the caller receives a success result on every call.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.bridgeInterfaces.IXGetUserInfoMethod
import com.bytedance.ies.xbridge.model.params.XGetUserInfoMethodParamModel
import com.bytedance.ies.xbridge.model.results.XGetUserInfoMethodResultModel
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

/**
 * 获取宿主账号的登录状态及部分用户信息
 */
class GetUserInfoMethod : IXGetUserInfoMethod() {
  override val name = "niu.getUserInfo"

  override fun handle(
    params: XGetUserInfoMethodParamModel,
    callback: XGetUserInfoCallback,
    type: XBridgePlatformType
  ) {
    NiuLogger.i(name, "jsb callback")
    val model = XGetUserInfoMethodResultModel()
    // The login flag and the profile fields come from different sources. The profile is therefore
    // filled in even when hasLoggedIn is false, with whatever StorageUtil holds at that moment.
    model.hasLoggedIn = NiuSDKConfigManager.getInstance().isLogin
    val info = XGetUserInfoMethodResultModel.UserInfo()
    info.userID = StorageUtil.getUserId()
    info.secUserID = StorageUtil.getSecUserId()
    info.uniqueID = StorageUtil.getUniqueId()
    info.nickname = StorageUtil.getNickname()
    info.avatarURL = StorageUtil.getAvatarUrl()
    info.hasBoundPhone = StorageUtil.hasBoundPhone()
    model.userInfo = info
    callback.onSuccess(model)
  }
}
