/*
 * Answers the bridge call niu.checkAppsInfo by looking up each package name in pkg_list with the
 * host's package manager. It returns one JSON object per name under apps_info. The handler first
 * checks its input and the context held by the SDK config, then builds the result in one pass. It
 * reports through onSuccess, or through onFailure if building throws.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.bridge

import android.os.Build
import android.text.TextUtils

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger

import org.json.JSONObject

class CheckAppsInfoMethod : XCoreBridgeMethod() {

    override val name: String = "niu.checkAppsInfo"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // A missing array and an empty array both fail with code -3 before any lookup is made.
        val array: List<Any?>? = params.getArray("pkg_list")?.toList()
        if (array.isNullOrEmpty()) {
            onFailure(callback, -3, "pkg_list must not be empty")
            NiuLogger.error(name,"pkg_list must not be empty")
            return
        }
        // Without a context there is no package manager to query, so the call fails with code 0.
        val context = NiuSDKConfigManager.getInstance().context
        if (context == null) {
            onFailure(callback, 0, "Context not provided in host");
            return
        }
        try {
            val appsInfoObject = JSONObject();
            val size = array.size
            for (i in 0 until size) {
                val appInfoObject = JSONObject()
                // Null entries become the empty string. Empty names skip the lookup but are still
                // added below as a key with an empty object.
                val pkg = array[i]?.toString() ?: ""
                if (!TextUtils.isEmpty(pkg)) {
                    try {
                        // getPackageInfo throws for a package that is not installed. The inner
                        // catch turns that into is_install 0, so one unknown name does not fail
                        // the whole call.
                        val packageInfo =
                            context.getPackageManager().getPackageInfo(pkg, 0);
                        if (packageInfo != null) {
                            // longVersionCode is only available from API 28 (P); older releases
                            // only have the int versionCode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                appInfoObject.put("version_code", packageInfo.longVersionCode)
                            } else {
                                appInfoObject.put("version_code", packageInfo.versionCode)
                            }
                            appInfoObject.put("version_name", packageInfo.versionName)
                            // is_install is 1 only when applicationInfo is present and enabled.
                            // For example, an installed but disabled package reports its
                            // version_code and version_name with is_install 0.
                            appInfoObject.put("is_install", packageInfo.applicationInfo?.let {
                                if(it.enabled){
                                    1
                                }else{
                                    0
                                }
                            }?: 0);
                        } else {
                            appInfoObject.put("is_install", 0);
                        }
                    } catch (ex: Exception) {
                        appInfoObject.put("is_install", 0);
                    }
                }
                // Duplicate names collapse into one key, and the later entry replaces the earlier
                // one.
                appsInfoObject.put(pkg, appInfoObject);
            }
            val data: MutableMap<String, Any> = HashMap()
            data["apps_info"] = appsInfoObject
            NiuLogger.info(name,"jsb callback")
            onSuccess(callback, data, "success");
        }catch (e:Throwable){
            onFailure(callback, 0, e.toString());
            NiuLogger.error(name,e.toString())
        }

    }


}
