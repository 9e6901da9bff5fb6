/*
 * Decides when to show a time-limited lantern in-app notification, and handles what happens when
 * it is shown and tapped. A check runs on the main handler at registration, on each return to the
 * foreground, and after the first settings update. It goes ahead only if the app is in the
 * foreground, the current time is positive and nothing was shown in this foreground session. The
 * first stored lantern whose time window contains now is then queued as an InAppNotificationModel.
 * Its listener records the lantern id as shown and reports show and click events, with an action
 * worked out from the schema. On click it opens the schema, or falls back to an app-market launch
 * or a proxy page.
 */
package com.bytedance.ug.sdk.niu.impl.task

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bytedance.news.common.settings.SettingsUpdateListener
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.time.TimeManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.settings.LanternModel
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.MarketLauncher
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.VisibilityListener
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppListener
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationModel
import com.bytedance.ug.sdk.niu.impl.rain.inapp.LanternNotificationActivity
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import com.ss.android.ugc.aweme.niu.R

object LanternNotificationTask : SettingsUpdateListener, LifeCycleManager.AppLifecycleCallback {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 是否显示了灯笼
     */
    private var notificationShown = false

    /**
     * 设置更新后是否已经检查过
     */
    private var settingsChecked = false

    /**
     * Adds the lifecycle and settings callbacks, then posts the first check rather than calling it
     * directly, so it runs on the main looper after the current message.
     */
    fun register() {
        LifeCycleManager.getInstance().addLifecycleCallback(this)
        NiuSettingsManager.registerListener(this, true)
        mainHandler.post(InitCheckTask)
    }

    private object InitCheckTask : Runnable {
        override fun run() {
            log("checkAndShowNotification() init")
            checkAndShowNotification()
        }
    }

    /**
     * Same as InitCheckTask except for the log text, so the log shows which trigger started a
     * check.
     */
    private object ForegroundCheckTask : Runnable {
        override fun run() {
            log("checkAndShowNotification() onEnterForeground")
            checkAndShowNotification()
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onEnterForeground() {
        mainHandler.post(ForegroundCheckTask)
    }

    /**
     * Clearing the flag lets each new foreground session try again. The stored shown ids still
     * stop the same lantern from being queued twice.
     */
    override fun onEnterBackground() {
        notificationShown = false
    }

    /**
     * Unregisters on the first delivery, and runs a check only while settingsChecked is still
     * false.
     */
    override fun onSettingsUpdate(settingsData: SettingsData?) {
        NiuSettingsManager.unregisterListener(this)
        if (!settingsChecked) {
            log("onSettingsUpdate, checkAndShowNotification")
            settingsChecked = true
            checkAndShowNotification()
        } else {
            log("onSettingsUpdate")
        }
    }

    /**
     * Gates run in order: already shown this session, not in the foreground, then a non-positive
     * time from TimeManager. Each returns early without changing any state.
     */
    private fun checkAndShowNotification() {
        if (notificationShown) {
            log("checkAndShowNotification() isShown = $notificationShown")
            return
        }
        val lifeCycleManager = LifeCycleManager.getInstance()
        if (!lifeCycleManager.isForeground) {
            log("checkAndShowNotification() not ready. in background")
            return
        }
        val timeManager = TimeManager.inst()
        val currentTime = timeManager.currentTime
        if (currentTime <= 0) {
            log("checkAndShowNotification() cur time = $currentTime")
            return
        }
        // The flag is set before the lookup. So within one foreground session, a check that finds
        // no lantern, or one with a blank title or subtitle, or an id already shown, still blocks
        // later checks until onEnterBackground clears it.
        notificationShown = true
        val notification = findActiveLantern(currentTime)
        log("checkAndShowNotification() ready. notification = $notification")
        if (notification != null) {
            if (notification.push_title.isNullOrEmpty() || notification.push_sub_title.isNullOrEmpty()) {
                log("checkAndShowNotification() notification = $notification, title or subtitle is null")
                return
            }
            // afterShow fills this per-id record, so a lantern shown in an earlier session is not
            // queued again.
            if (NiuLocalStorage.isLanternNotificationShown(notification.lantern_id)) {
                log("checkAndShowNotification() id = ${notification.lantern_id} is shown." + "notification = $notification")
                return
            }

            enqueueNotification(notification)
        }
    }

    /**
     * lantern_id is widened to Long for notificationId, and beforeShow narrows it back with toInt
     * for the storage lookup. end_time_ms is used both as the model's expiry and as the last
     * argument of the enqueue call.
     */
    private fun enqueueNotification(notification: LanternModel.LanternBean) {
        val model = InAppNotificationModel().apply {
            title = notification.push_title
            content = notification.push_sub_title
            iconUrl = notification.push_image_url
            schema = notification.push_schema
            notificationId = notification.lantern_id.toLong()
            expireTimeStamp = notification.end_time_ms
            layoutId = R.layout.dialog_niu_inapp_notification
            listener = LanternNotificationListener()
        }
        log("enqueue $notification")

        DialogActivityManager.enqueueInAppNotificationInActivity(
            LanternNotificationActivity::class.java, model, 0, notification.end_time_ms
        )
    }

    /**
     * Classifies what a tap would do, for event reporting only. It returns unknown for a null
     * model or empty schema, for an aid with no package name, or on an exception. It returns jump
     * for unmapped or own-app schemes, and for an installed app that passes isVersionSupported. It
     * returns update if the app is installed but too old, and download if it is not installed.
     * Example: a scheme mapped to aid 500, installed at version 90 with a minimum of 100, gives
     * update.
     */
    private fun resolveSchemaAction(activity: Activity, model: InAppNotificationModel?): String {
        if (model == null || model.schema.isNullOrEmpty()) {
            return "unknown"
        }
        try {
            val uri = Uri.parse(model.schema)
            if (uri != null) {
                // A scheme missing from the map becomes 0, which is handled like the host app's
                // own id.
                val aid = NiuFlexibleDialogManager.schemeToAid[uri.scheme] ?: 0
                if (aid != 0 && aid != NiuSDKConfigManager.getInstance().appId) {
                    val packageName = NiuFlexibleDialogManager.getPackageNameByAid(aid)
                    if (packageName.isNullOrEmpty()) return "unknown"
                    val hasApp = NameMatcher.isAppInstalled(NiuSDKConfigManager.getInstance().context, packageName)
                    if (hasApp) {
                        return if (isVersionSupported(activity, aid, packageName)) {
                            "jump"
                        } else {
                            "update"
                        }
                    } else {
                        return "download"
                    }
                }
                return "jump"
            }
        } catch (e: java.lang.Exception) {
            ThrowableExtension.printStackTrace(e)
        }
        return "unknown"
    }

    /**
     * Follows the same branches as resolveSchemaAction, but acts on them. An unmapped or own-app
     * scheme opens directly. Another app's scheme opens only if that app is installed and new
     * enough. Otherwise the fallback proxy page opens, or the clipboard is synced and the app
     * market is launched for the package.
     */
    private fun openSchemaOrDownload(activity: Activity, model: InAppNotificationModel) {
        if (model.schema.isNullOrEmpty()) {
            return
        }
        try {
            val uri = Uri.parse(model.schema)
            if (uri != null) {
                val aid = NiuFlexibleDialogManager.schemeToAid[uri.scheme] ?: 0
                if (aid == 0 || aid == NiuSDKConfigManager.getInstance().appId) {
                    NiuSDK.openSchema(NiuSDKConfigManager.getInstance().context, model.schema)
                    return
                }
                val packageName = NiuFlexibleDialogManager.getPackageNameByAid(aid)
                // With no package known for the aid, nothing is opened.
                if (packageName.isNullOrEmpty()) return

                val pkgMatchDevice =
                    NameMatcher.isAppInstalled(NiuSDKConfigManager.getInstance().context, packageName)
                if (pkgMatchDevice && isVersionSupported(activity, aid, packageName)) {
                    NiuSDK.openSchema(NiuSDKConfigManager.getInstance().context, model.schema)
                } else {
                    val settings = NiuServerStorage.getDownloadSettings()
                    if (settings != null) {
                        // The direct proxy route needs both the prefer-downloader setting and an
                        // aid from isSpecialSchemeId. If the settings are null, the code goes
                        // straight to the market path.
                        val needFallback = settings.isPrefer_downloader && isSpecialSchemeId(aid)
                        if (needFallback) {
                            // Source value 6 here matches the one given to launchMarket and
                            // SchemaFallbackCallback, so both routes open the same proxy URL for a
                            // given aid.
                            NiuSDK.openSchema(
                                activity,
                                "sslocal://niu2021/proxy?settings_key=rain_fallback&url_params=target_aid%3D$aid%26from%3d6"
                            )
                            return
                        }
                    }
                    DataUnionFacade.syncToClipboard()
                    MarketLauncher.launchMarket(
                        activity,
                        packageName,
                        6,
                        SchemaFallbackCallback(aid, 6, activity, model)
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            ThrowableExtension.printStackTrace(e)
        }
    }

    /**
     * Receives the visibility result of the market launch. On false it opens the proxy fallback
     * page built from aid and from. On true it calls reqZLink with the channel from
     * tryGetZLinkByAid, if that channel is non-empty.
     */
    class SchemaFallbackCallback(
        private val aid: Int,
        private val from: Int,
        private val activity: Activity,
        private val model: InAppNotificationModel?
    ) : VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            if (!visible) {
                val url =
                    "sslocal://niu2021/proxy?settings_key=rain_fallback&url_params=target_aid%3D$aid%26from%3d$from"
                NiuSDK.openSchema(activity, url)
            } else {
                val channel = NiuFlexibleDialogManager.tryGetZLinkByAid(aid)
                if (!channel.isNullOrEmpty()) {
                    NiuFlexibleDialogManager.reqZLink(channel)
                }
            }
        }
    }

    /**
     * Returns true unless the server common settings hold a minimum version code for this aid,
     * keyed by the aid as a string, and the installed version is below it. A missing minimum, a
     * null package info (treated as Long.MAX_VALUE) or any exception counts as supported. Example:
     * minimum 2000 with installed 1999 gives false, and installed 2000 gives true.
     */
    private fun isVersionSupported(context: Context, aid: Int, packageName: String): Boolean {
        val commonSettings = NiuServerStorage.getCommonSettings()
        val minSupportUpdateVersions = commonSettings.minSupportUpdateVersions
        val target = minSupportUpdateVersions?.get(aid.toString())
        return if (target != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                val versionCode = if (packageInfo == null) Long.MAX_VALUE else getVersionCode(packageInfo)
                versionCode >= target.asLong
            } catch (e: java.lang.Exception) {
                ThrowableExtension.printStackTrace(e)
                true
            }
        } else {
            true
        }
    }

    private fun getVersionCode(info: PackageInfo): Long {
        // longVersionCode exists only from API 28. Older releases expose just the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode.toLong()
        }
    }

    /**
     * Returns the first lantern, in stored order, whose inclusive window from start_time_ms to
     * end_time_ms contains curTime, so overlapping windows go to the earlier entry. Example:
     * windows 100..200 and 150..300 at time 160 return the first. Returns null if no model or list
     * is stored, or if nothing matches.
     */
    private fun findActiveLantern(curTime: Long): LanternModel.LanternBean? {
        val lanternModel = NiuLocalStorage.getLanternModel()
        if (lanternModel?.lanterns != null) {
            for (lanternBean in lanternModel.lanterns) {
                if (curTime >= lanternBean.start_time_ms && curTime <= lanternBean.end_time_ms) {
                    return lanternBean
                }
            }
        }
        return null
    }

    private fun log(content: String) {
        NiuLogger.info("LanternInAppNotify", content)
    }

    /**
     * Fixed aid set that, together with the prefer-downloader setting, sends openSchemaOrDownload
     * to the proxy page instead of the market.
     */
    private fun isSpecialSchemeId(aid: Int): Boolean {
        return aid == 13 || aid == 35 || aid == 1967 || aid == 3040 || aid == 2329 || aid == 1128
    }

    class LanternNotificationListener : InAppListener {

        /**
         * Returns true if the id is already recorded as shown, false otherwise. The check narrows
         * notificationId back to Int to match the stored lantern_id.
         */
        override fun beforeShow(model: InAppNotificationModel?): Boolean {
            log("beforeShow: $model")
            if (NiuLocalStorage.isLanternNotificationShown(model!!.notificationId.toInt())) {
                log(model.notificationId.toString() + " is shown, return")
                return true
            }
            return false
        }

        /**
         * The id is stored before the event is reported, so a later beforeShow for the same
         * lantern sees it as shown.
         */
        override fun afterShow(activity: Activity, model: InAppNotificationModel) {
            NiuLocalStorage.addShownLanternNotification(model.notificationId)
            NiuEventReporter.reportLetterShow(
                "to_douyin",
                resolveSchemaAction(activity, model)
            )
        }

        /**
         * Reports the click with the action resolved before anything is opened. A null model is
         * still reported, as unknown, but nothing is opened.
         */
        override fun onNotificationClick(activity: Activity, model: InAppNotificationModel?) {
            NiuEventReporter.reportLetterClick(
                "to_douyin",
                resolveSchemaAction(activity, model)
            )
            if (model != null) {
                openSchemaOrDownload(activity, model)
            }
        }
    }
}
