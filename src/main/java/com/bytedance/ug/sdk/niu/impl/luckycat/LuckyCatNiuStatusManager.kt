/*
 * Tells whether an activity, usually the top one from LifeCycleManager, belongs to the niu scope,
 * and whether a LuckyCat schema points at the page already on top. The main activity is in scope
 * only while its task tab is selected. A browser activity is in scope when its current URL is a
 * niu schema. The schema check compares the path of the schema's nested "url" parameter with the
 * path of the browser page currently on top.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.app.Activity
import android.net.Uri

import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import com.bytedance.ug.sdk.luckycat.impl.manager.NiuConfigManager
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils

object LuckyCatNiuStatusManager {

    private fun isTaskTabSelected(): Boolean {
        // Any exception from the config manager is logged and treated as the tab not being
        // selected.
        return runCatching {
            NiuConfigManager.getInstance().isTaskTabSelected()
        }.onFailure {
            NiuLogger.logError("LuckyCatNiuStatusManager", it.message, it)
        }.getOrElse {
            false
        }
    }

    fun isTopActivityNiu(): Boolean {
        val activity = LifeCycleManager.getInstance().getTopActivity()
        return isActivityInNiuScope(activity)
    }

    /**
     * 判断某个页面是否为急速版页面
     */
    fun isActivityInNiuScope(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        //急速版主界面
        if (NiuSDKConfigManager.getInstance().isMainActivity(activity)) {
            return isTaskTabSelected()
        }

        //急速版浏览器页面
        if (activity is LuckyCatBrowserActivity) {
            // A browser page with a null current URL is treated as outside the scope.
            return activity.getCurUrl()?.run {
                return@run SchemaUtils.isNiuSchema(this)
            } ?: false
        }

        return false
    }

    /**
     * 判断这个 schema 是否为当前页面跳转
     */
    fun isSchemaForCurrentPage(schema: String): Boolean {
        if (schema.isBlank()) {
            return false
        }

        //非 LuckyCat schema
        if (!LuckyCatSDK.isLuckyCatSchema(schema)) {
            return false
        }

        val schemaUri = Uri.parse(schema)
        // The target page is carried in the "url" query parameter, and without it there is nothing
        // to compare.
        val targetUri = Uri.parse(schemaUri.getQueryParameter("url") ?: return false)
        val realUrlPath = targetUri.path
        if (realUrlPath.isNullOrBlank()) {
            return false
        }

        //判断 path 是否一致
        val topActivity = LifeCycleManager.getInstance().getTopActivity()
        // Only a browser activity on top can count as the current page.
        if (topActivity !is LuckyCatBrowserActivity) {
            return false
        }
        val curPageUrl = topActivity.getCurUrl()
        return if (curPageUrl.isNullOrBlank()) {
            false
        } else {
            val curUri = Uri.parse(curPageUrl)
            // Only paths are compared, so host and query are ignored; for example "/a/b?x=1" and
            // "/a/b?x=2" match.
            realUrlPath == curUri.path
        }
    }
}
