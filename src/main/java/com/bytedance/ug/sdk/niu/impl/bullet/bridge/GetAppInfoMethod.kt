package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.content.Context
import android.os.Build

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.params.XGetAppInfoMethodParamModel
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.log.RomChecker
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.results.AppInfoResult
import com.bytedance.ug.sdk.niu.impl.bullet.base.GetAppInfoBridgeMethod
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil

import java.util.Locale

class GetAppInfoMethod : GetAppInfoBridgeMethod() {

    override val name: String = "niu.getAppInfo"

    override fun execute(
        params: XGetAppInfoMethodParamModel, callback: GetAppInfoBridgeMethod.Callback2,
        type: XBridgePlatformType
    ) {
        NiuLogger.info(name, "jsb callback")
        val appInfoResult = AppInfoResult()
        val niuSDKConfig = NiuSDKConfigManager.getInstance()
        appInfoResult.setAppId("${niuSDKConfig.appId}")
        appInfoResult.setInstallId(niuSDKConfig.installId ?: "")
        appInfoResult.setAppName(StorageUtil.getAppName())
        appInfoResult.setAppVersion(StorageUtil.getAppVersion())
        appInfoResult.setDeviceModel(Build.MODEL)
        appInfoResult.setChannel(StorageUtil.getChannel())
        appInfoResult.setLanguage(Locale.getDefault().language)
        appInfoResult.setTeenMode(StorageUtil.isTeenMode())
        appInfoResult.setAppTheme(StorageUtil.getAppTheme())
        appInfoResult.setOsVersion(Build.VERSION.RELEASE)
        appInfoResult.setStatusBarHeight(RomChecker.getStatusBarHeight(provideContext(Context::class.java), false))
        appInfoResult.setDevicePlatform("android")
        appInfoResult.setNetType(StorageUtil.getNetType())
        appInfoResult.setCarrier(StorageUtil.getCarrier())
        val niuCommonParams = NiuSDK.getNiuCommonParams()
        val niuActId =  niuCommonParams?.get("niu_act_hash") as String? ?: ""
        appInfoResult.setNiuActId(niuActId)
        callback.onSuccess(appInfoResult);
    }
}
