/*
 * Supplies the SDK with app identity and environment values and routes its navigation requests to
 * the host. Identity values come from the app context manager and the analytics agent. Plain
 * schemas are opened through the host dependency. Bullet schemas first go through a plugin check,
 * and its success callback pauses the live player and then opens the schema through the bullet
 * service. Several hooks return fixed values: no dark mode, an empty extra config, and toasts left
 * unhandled.
 */
package com.ss.android.ugc.aweme.niu

import android.app.Activity
import android.content.Context

import com.bytedance.android.livesdkapi.service.ILiveService
import com.bytedance.ies.ugc.appcontext.AppContextManager
import com.bytedance.ug.sdk.niu.api.config.INiuSDKAppConfig
import com.ss.android.common.applog.TeaAgent
import com.ss.android.ugc.aweme.bullet.INiuBulletService
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import com.ss.android.ugc.aweme.main.IMainActivity
import com.ss.android.ugc.aweme.niu.bullet.PluginChecker

import org.json.JSONObject

class NiuAppConfig : INiuSDKAppConfig {

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun getAppId(): Int {
        return AppContextManager.INSTANCE.appId
    }

    override fun getAppName(): String {
        return "抖音极速版"
    }

    override fun getAppChannel(): String? {
        return AppContextManager.INSTANCE.channel
    }

    override fun getAppVersionName(): String? {
        return AppContextManager.INSTANCE.versionName
    }

    override fun getDeviceId(): String? {
        return TeaAgent.getServerDeviceId()
    }

    override fun getInstallId(): String? {
        return TeaAgent.getInstallId()
    }

    override fun getExtraConfig(): JSONObject {
        return JSONObject()
    }

    override fun goToTaskTab(activity: Activity?, from: String?) {
        // Nothing happens if the setting value is null, the tab URL is null or the activity is
        // null. The from argument is unused.
        val config = SpringSetting.value()
        config?.let {
            val tabUrl = config.tabUrl
            if (tabUrl != null && activity != null) {
                NiuHostHolder.hostDepend.openSchema(activity, tabUrl)
            }
        }
    }

    override fun isSelfSchema(schema: String?): Boolean {
        return schema?.startsWith("snssdk2329") == true
                || schema?.startsWith("sslocal") == true
                || schema?.startsWith("aweme") == true
    }

    override fun openSchema(context: Context?, schema: String?): Boolean {
        // Returns false only for null input. Otherwise it returns true whatever the host's
        // openSchema does.
        if (context == null || schema == null) {
            return false
        } else {
            NiuHostHolder.hostDepend.openSchema(context, schema)
            return true
        }
    }

    /**
     * Keeps the schema and context alive until the asynchronous plugin check reports back.
     */
    class NiuBulletOpenCallback(private val bulletSchema: String, private val context: Context) :
        PluginChecker.ResultCallback {
        /**
         * On cancel the schema is dropped and nothing is opened.
         */
        override fun onCancel() {

        }

        override fun onSuccess() {
            // The live player is paused before the bullet page is opened.
            val liveService = ServiceManager.get().getService(ILiveService::class.java)
            liveService.pauseLivePlayController()
            val bulletService = ServiceManager.get().getService(INiuBulletService::class.java)
            bulletService.openSchema(context, bulletSchema)
        }
    }

    override fun openBulletSchema(context: Context?, bulletSchema: String?): Boolean {
        // Returns true even for null input and before the check finishes, so the result says
        // nothing about whether the page opened.
        if (context != null && bulletSchema != null) {
            PluginChecker.getInstance()
                .check(context, true, NiuBulletOpenCallback(bulletSchema, context))
        }
        return true
    }

    override fun showToast(context: Context?, message: String?, type: Int, duration: Int): Boolean {
        // Always returns false without showing anything.
        return false
    }

    override fun isTeenMode(): Boolean {
       return NiuHostHolder.hostDepend.isTeenMode()
    }

    override fun isMainActivity(activity: Activity?): Boolean {
        // True only for activities implementing IMainActivity. A null activity gives false.
        return activity is IMainActivity
    }
}
