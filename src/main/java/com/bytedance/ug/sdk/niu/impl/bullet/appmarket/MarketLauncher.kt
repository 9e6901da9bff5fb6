package com.bytedance.ug.sdk.niu.impl.bullet.appmarket

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.log.RomChecker
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage
import com.bytedance.ug.sdk.niu.impl.auto.AutoDownloadInfo
import com.bytedance.ug.sdk.niu.impl.auto.AutoDownloadManager
import com.bytedance.ug.sdk.niu.impl.auto.AutoDownloadManager.AutoDownloadListener
import com.bytedance.ug.sdk.niu.impl.auto.AutoDownloader
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter
import com.bytedance.ug.sdk.share.impl.utils.AppUtils
import org.json.JSONObject
import java.util.Locale

/**
 * Holds no fields; each call builds its own listener, flags and JSON, so calls do not share state.
 */
object MarketLauncher {

/**
 * Public pass-through to sendEvent, so code outside this object reports download sources the same
 * way as the internal "market" and "market_auto" events.
 */
fun reportEvent(source: Int, type: String?, appId: Int, marketPkgName: String?) {
    sendEvent(source, type, appId, marketPkgName)
}

/**
 * Public pass-through to logMarketOpen; the auto-download path uses it with type "optimize" and no
 * intent, so market and market_uri are logged as null.
 */
fun reportMarketResult(source: Int?, packageName: String?, intent: Intent?, success: Boolean, type: String?, extra: JSONObject?) {
    logMarketOpen(source, packageName, intent, success, type, extra)
}

fun canUseXiaomiMarket(): Boolean {
    return isXiaomiMarketInstalled()
}

/**
 * Exposes the brand-specific step; on failure it writes its reason into remark and returns false
 * without logging an open event itself.
 */
fun openWithSpecialMarket(packgeName: String, context: Context, source: Int, remark: JSONObject): Boolean {
    return trySpecialMarket(packgeName, context, source, remark)
}

fun canUseOppoMarket(): Boolean {
    return isOppoMarketInstalled()
}

/**
 * Exposes the generic step, which logs its own success or failure event and includes everything
 * already in remark.
 */
fun openWithCommonMarket(packgeName: String, context: Context, source: Int, remark: JSONObject): Boolean {
    return tryCommonMarket(packgeName, context, source, remark)
}

fun canUseHeytapMarket(): Boolean {
    return isHeytapMarketInstalled()
}

/**
 * Entry point; its result is reported only through listener, never returned, and it may arrive
 * asynchronously after the auto-download wait.
 */
@JvmStatic
fun launchMarket(context: Context?, packageName: String?, source: Int?, listener: VisibilityListener?) {
    val extra = JSONObject()
    // A null source is still accepted: it is recorded as 0, and the caller's stack trace goes into
    // extra so the failure or open event shows where it came from.
    val sourceValue = if (source == null) {
        extra.put("empty_source", Log.getStackTraceString(Throwable()))
        0
    } else {
        source
    }
    // Wraps the nullable listener so later code can call it without null checks; a null listener
    // simply gets no callbacks.
    val wrapper = object : VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            listener?.onVisibilityChanged(visible)
        }
    }
    // With no context or package nothing can be launched, so a failed "normal" event is logged and
    // the listener is told false right away.
    if (context == null || packageName == null) {
        extra.put("reason", "context or package is null")
        logMarketOpen(sourceValue, packageName, null, false, "normal", extra)
        wrapper.onVisibilityChanged(false)
        return
    }
    // The Boolean from launchAutoDownload is ignored here.
    launchAutoDownload(packageName, context, sourceValue, extra, wrapper)
}

/**
 * Returns true as soon as the asynchronous path starts, before the real outcome is known; the
 * listener carries the final answer.
 */
private fun launchAutoDownload(packageName: String, context: Context, source: Int, remark: JSONObject, listener: VisibilityListener?): Boolean {
    // A missing config or a non-Boolean value both count as disabled.
    val enableAutoDownload = StorageUtil.getConfig("common", "android_market_config", "enable_auto_download") as? Boolean ?: false
    val lazy_xiaomi = object : LazyValue<Any?>() {
        override fun createValue(): Any? {
            return canUseXiaomiMarket()
        }
    }
    val lazy_oppo = object : LazyValue<Any?>() {
        override fun createValue(): Any? {
            return canUseOppoMarket()
        }
    }
    val lazy_heytap = object : LazyValue<Any?>() {
        override fun createValue(): Any? {
            return canUseHeytapMarket()
        }
    }
    // The || chain stops at the first store that reports true, so later checks are only requested
    // when the earlier ones are false.
    if (enableAutoDownload && (lazy_xiaomi.value as Boolean || lazy_heytap.value as Boolean || lazy_oppo.value as Boolean)) {
        NiuLogger.info("NiuXSetRainBeginMethod", "use auto download")
        // An anonymous object holds mutable state that both the download callback and handleAnswer
        // capture.
        val result = object {
            var status = false
            var model: AutoDownloadInfo? = null
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // A one-element array is a mutable flag the closures can share; it guards against a second
        // run of handleAnswer.
        val isProcessed = BooleanArray(1) { false }
        // Runs once: either when the auto-download answer arrives or after the timeout below
        val handleAnswer = Runnable {
            // Both the timeout and the download answer post this runnable, so whichever runs
            // second returns here.
            if (isProcessed[0]) {
                return@Runnable
            }
            isProcessed[0] = true
            val model = result.model
            // A successful answer with info starts the download in the top activity; otherwise,
            // including when the timeout fires before any answer, it falls back to opening a
            // store.
            if (result.status && model != null) {
                val topActivity = LifeCycleManager.getInstance().topActivity
                AutoDownloader.start(topActivity, model.url, model.fileName, model.title, model.iconUrl, model.extra)
                reportMarketResult(source, packageName, null, true, "optimize", null)
                // Uses the same precedence as the gate, so the reported store is the first one
                // found installed.
                var pkg = ""
                if (lazy_xiaomi.value as Boolean) {
                    pkg = "com.xiaomi.market"
                } else if (lazy_heytap.value as Boolean) {
                    pkg = "com.heytap.market"
                } else if (lazy_oppo.value as Boolean) {
                    pkg = "com.oppo.market"
                }
                reportEvent(source, "market_auto", getMarketAppId(packageName), pkg)
                listener?.onVisibilityChanged(true)
                return@Runnable
            } else if (openWithSpecialMarket(packageName, context, source, remark)) {
                listener?.onVisibilityChanged(true)
                return@Runnable
            } else if (openWithCommonMarket(packageName, context, source, remark)) {
                listener?.onVisibilityChanged(true)
                return@Runnable
            } else {
                listener?.onVisibilityChanged(false)
                return@Runnable
            }
        }
        AutoDownloadManager.getInstance().requestDownload(packageName, object : AutoDownloadListener {
            override fun onResult(status: Boolean, info: AutoDownloadInfo?) {
                result.status = status
                result.model = info
                // Once the answer arrives, the pending timeout is removed and the handler runs at
                // once on the main thread. An answer that comes after the timeout has already run
                // is dropped.
                if (!isProcessed[0]) {
                    mainHandler.removeCallbacks(handleAnswer)
                    mainHandler.post(handleAnswer)
                }
            }

        })
        // Timeout in milliseconds; for example, with no answer by 1500 ms handleAnswer runs with
        // status false and takes the fallback path.
        mainHandler.postDelayed(handleAnswer, 1500)
        return true
    }
    // Taken when auto download is disabled or no matching vendor store is present; the fallback
    // runs synchronously.
    if (trySpecialMarket(packageName, context, source, remark)) {
        listener?.onVisibilityChanged(true)
        return true
    } else if (tryCommonMarket(packageName, context, source, remark)) {
        listener?.onVisibilityChanged(true)
        return true
    } else {
        listener?.onVisibilityChanged(false)
        return false
    }
}

private fun sendEvent(source: Int, type: String?, appId: Int, pkgName: String?) {
    NiuEventReporter.reportDownloadSource(source, type, appId, pkgName)
}

private fun trySpecialMarket(packgeName: String, context: Context, source: Int, remark: JSONObject): Boolean {
    try {
        // A null brand becomes null here and falls to the empty scheme, so no brand deep link is
        // tried.
        val scheme = when (Build.BRAND?.lowercase(Locale.ROOT)) {
            "xiaomi", "redmi" -> {
                "mimarket://details?id="
            }
            "oppo", "realme", "oneplus" -> {
                "oppomarket://details?packagename="
            }
            "huawei", "honor" -> {
                "appmarket://details?id="
            }
            "vivo" -> {
                "vivoMarket://details?id="
            }
            else -> {
                ""
            }
        }
        var targetIntent: Intent? = null
        // The intent is kept only if some allowed, enabled app resolves it; its package is then
        // pinned so the system does not show a chooser.
        if (scheme.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme + packgeName))
            val pkgName = findMarketPackage(intent, context)
            if (!pkgName.isNullOrEmpty()) {
                intent.setPackage(pkgName)
                targetIntent = intent
            }
        }
        // For this vendor, when no brand link resolved, the app-scheme link is tried first and
        // then the web link.
        if (isSamsungDevice()) {
            if (targetIntent == null) {
                val appsIntent = buildSamsungAppsIntent(packgeName)
                val pkgName = findMarketPackage(appsIntent, context)
                if (!pkgName.isNullOrEmpty()) {
                    appsIntent.setPackage(pkgName)
                    targetIntent = appsIntent
                }
            }
            // The package set inside buildSamsungWebIntent is replaced by whatever
            // findMarketPackage resolves.
            if (targetIntent == null) {
                val webIntent = buildSamsungWebIntent(packgeName)
                val pkgName = findMarketPackage(webIntent, context)
                if (!pkgName.isNullOrEmpty()) {
                    webIntent.setPackage(pkgName)
                    targetIntent = webIntent
                }
            }
        }
        logMarketUri(targetIntent)
        if (targetIntent != null) {
            // NEW_TASK is required by Android when starting an activity from a context that may
            // not be an Activity.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(targetIntent)
            sendEvent(source, "market", getMarketAppId(packgeName), targetIntent.`package`)
            logMarketOpen(source, packgeName, targetIntent, true, "normal", null)
            return true
        } else {
            // No event is logged on this path; in launchAutoDownload tryCommonMarket runs next and
            // its event carries this reason through remark.
            remark.put("reason_openWithSpecialMarket", "market not match")
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        remark.put("reason_openWithSpecialMarket", Log.getStackTraceString(ex))
    }
    return false
}

/**
 * Builds one flat event; remark keys are copied after the fixed keys, so a remark key with the
 * same name overwrites them.
 */
private fun logMarketOpen(source: Int?, packgeName: String?, targetIntent: Intent?, success: Boolean, type: String?, remark: JSONObject?) {
    val params = JSONObject()
    params.put("success", success)
    params.put("app_package_name", packgeName)
    params.put("market", targetIntent?.`package`)
    params.put("market_uri", targetIntent?.data)
    params.put("source", source)
    params.put("type", type)
    if (remark != null) {
        val it = remark.keys()
        while (it.hasNext()) {
            val key = it.next()
            params.put(key, remark.opt(key))
        }
    }
    NiuEventReporter.reportMarketOpen(params)
}

private fun tryCommonMarket(packgeName: String, context: Context, source: Int, remark: JSONObject): Boolean {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packgeName"))
        val pkgName = findMarketPackage(intent, context)
        logMarketUri(intent)
        if (!pkgName.isNullOrEmpty()) {
            intent.setPackage(pkgName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            sendEvent(source, "market", getMarketAppId(packgeName), intent.`package`)
            // On success remark is included, so a reason left earlier by trySpecialMarket is
            // reported alongside the successful open.
            logMarketOpen(source, packgeName, intent, true, "normal", remark)
            return true
        } else {
            remark.put("reason_openWithCommonMarket", "market not match")
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        remark.put("reason_openWithCommonMarket", Log.getStackTraceString(ex))
    }
    // Reached on both no-match and exception, so every failure of this step produces exactly one
    // failed event.
    logMarketOpen(source, packgeName, null, false, "normal", remark)
    return false
}

/**
 * Logging only; toUri errors are swallowed so they cannot block the launch.
 */
fun logMarketUri(targetIntent: Intent?) {
    try {
        NiuLogger.info("openAppMarket", "${Build.BRAND} go to market with = ${targetIntent?.toUri(Intent.URI_INTENT_SCHEME)}")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun buildSamsungAppsIntent(packgeName: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/$packgeName"))
}

private fun buildSamsungWebIntent(packgeName: String): Intent {
    val uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=$packgeName")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.setPackage("com.sec.android.app.samsungapps")
    return intent
}

/**
 * Returns the package of the first resolved activity whose app is enabled and passes the allow and
 * block lists, or null.
 */
private fun findMarketPackage(intent: Intent?, context: Context): String? {
    if (intent == null) {
        return null
    }
    try {
        val packageManager = context.packageManager
        val list: List<ResolveInfo>? = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        NiuLogger.debug("Market", "$list")
        val blocked = getBlockedMarkets()
        val allowed = getAllowedMarkets()
        // If no entry passes, first throws; the Throwable catch below turns that into a null
        // result.
        return list?.first { it?.activityInfo?.applicationInfo?.enabled == true && isAllowedMarket(it.activityInfo, allowed, blocked) }?.activityInfo?.applicationInfo?.packageName
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}

/**
 * A non-empty allow list overrides the block list: with allow [a] and block [a], a is allowed.
 * With an empty or null allow list, anything not blocked passes.
 */
private fun isAllowedMarket(activity: ActivityInfo?, allows: List<String>?, blocked: List<String>?): Boolean {
    val appInfo = activity?.applicationInfo ?: return false
    val pkg = appInfo.packageName
    if (allows != null && allows.isNotEmpty()) {
        return allows.contains(pkg)
    }
    return if (blocked != null) {
        !blocked.contains(pkg)
    } else {
        true
    }
}

/**
 * Settings are read again on each call, so server changes apply to the next lookup.
 */
private fun getAllowedMarkets(): List<String>? {
    val downloadSetting = NiuServerStorage.getDownloadSettings()
    return downloadSetting?.allowList
}

private fun getBlockedMarkets(): List<String>? {
    val downloadSetting = NiuServerStorage.getDownloadSettings()
    return downloadSetting?.blockList
}

/**
 * Matches on either brand or manufacturer, ignoring case.
 */
private fun isSamsungDevice(): Boolean {
    return "samsung".equals(Build.BRAND, ignoreCase = true) || "samsung".equals(Build.MANUFACTURER, ignoreCase = true)
}

/**
 * Requires both the matching ROM and the store app, so the store installed on another ROM does not
 * enable auto download.
 */
private fun isXiaomiMarketInstalled(): Boolean {
    return RomChecker.isMiui() && AppUtils.isAppInstalled("com.xiaomi.market")
}

private fun isOppoMarketInstalled(): Boolean {
    return RomChecker.isColorOs() && AppUtils.isAppInstalled("com.oppo.market")
}

private fun isHeytapMarketInstalled(): Boolean {
    return RomChecker.isColorOs() && AppUtils.isAppInstalled("com.heytap.market")
}

/**
 * Maps known target package names to numeric ids for the download-source event; any other package
 * yields 0.
 */
fun getMarketAppId(packageName: String): Int {
    return when (packageName) {
        "com.ss.android.article.news" -> 13
        "com.ss.android.article.video" -> 32
        "com.ss.android.article.lite" -> 35
        "com.ss.android.auto" -> 36
        "com.dragon.read" -> 1967
        "com.sup.android.superb" -> 1319
        "com.ss.android.ex.parent" -> 1277
        "com.xs.fm" -> 3040
        "com.ss.android.lark" -> 1161
        "com.ss.android.ugc.aweme" -> 1128
        "com.gorgeous.lite" -> 150121
        "com.ss.android.ugc.aweme.lite" -> 2329
        "com.lemon.faceu" -> 10001
        else -> 0
    }
}
}
