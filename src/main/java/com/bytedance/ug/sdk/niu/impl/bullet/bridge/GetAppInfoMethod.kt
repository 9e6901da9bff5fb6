/*
 * Answers niu.getAppInfo by filling an AppInfoResult and returning it through callback.onSuccess.
 * The values come from the SDK config, StorageUtil helpers, build and locale values, and the NIU
 * common params. All work runs synchronously on the calling thread, and the method reports no
 * failure of its own.
 */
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
        // The string template stringifies appId whatever its type, whereas a null installId falls
        // back to the empty string.
        appInfoResult.appId = "${niuSDKConfig.appId}"
        appInfoResult.installId = niuSDKConfig.installId ?: ""
        appInfoResult.appName = StorageUtil.getAppName()
        appInfoResult.appVersion = StorageUtil.getAppVersion()
        appInfoResult.deviceModel = Build.MODEL
        appInfoResult.channel = StorageUtil.getChannel()
        appInfoResult.language = Locale.getDefault().language
        appInfoResult.teenMode = StorageUtil.isTeenMode()
        appInfoResult.appTheme = StorageUtil.getAppTheme()
        appInfoResult.osVersion = Build.VERSION.RELEASE
        // The status bar height is measured with the context the bridge provides for Context, not
        // with the SDK config's context.
        appInfoResult.statusBarHeight = RomChecker.getStatusBarHeight(provideContext(Context::class.java), false)
        appInfoResult.devicePlatform = "android"
        appInfoResult.netType = StorageUtil.getNetType()
        appInfoResult.carrier = StorageUtil.getCarrier()
        val niuCommonParams = NiuSDK.getNiuCommonParams()
        // A missing common-param map or a missing niu_act_hash key gives an empty niuActId.
        val niuActId =  niuCommonParams?.get("niu_act_hash") ?: ""
        appInfoResult.niuActId = niuActId
        callback.onSuccess(appInfoResult);
    }
}
