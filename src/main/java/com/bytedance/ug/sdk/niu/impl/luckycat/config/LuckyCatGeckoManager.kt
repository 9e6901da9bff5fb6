/*
 * Keeps the offline web resource packages for the configured channels up to date, and also acts as
 * the update listener and the retry handler. tryUpdate is the entry point: it unpacks bundled zip
 * assets once in the background, fetches the shared client, and asks it to check the enabled
 * channels in priority order. A check runs either when forced or when throttling allows it and a
 * remote version differs from the installed one. onSettingsUpdate registers missing channels,
 * triggers an update, deletes blocked package versions and refreshes the feature flags. Failure
 * callbacks report an event and schedule one delayed retry on the main looper, which calls
 * tryUpdate again.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import android.content.Context
import android.os.Looper
import android.os.Message
import com.bytedance.ies.geckoclient.GeckoClient
import com.bytedance.ies.geckoclient.IGeckoListener
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.bytedance.ies.geckoclient.model.UpdatePackage
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.utils.WeakHandler
import com.bytedance.ug.sdk.niu.api.log.NiuALog
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter
import com.bytedance.ug.sdk.niu.impl.feedback.ResourceUnzipper
import org.json.JSONArray
import org.json.JSONObject

object LuckyCatGeckoManager: IGeckoListener, WeakHandler.IHandler {

    private const val LOG_TAG = "LuckyCatGeckoManager"

    private const val MSG_RETRY = 1

    /**
     * Orders channels by their index in the priority list. Blank or unlisted channels get
     * order.size, so they sort after every listed one. For example, with order [a, b], the
     * channels [c, b, a] become [a, b, c]. Because sortedWith is stable, unlisted channels keep
     * their original relative order.
     */
    private class ChannelOrderComparator(private val order: List<String>) : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            val first = if (o1.isNotBlank() && order.contains(o1)) {
                order.indexOf(o1)
            } else {
                order.size
            }

            val second = if (o2.isNotBlank() && order.contains(o2)) {
                order.indexOf(o2)
            } else {
                order.size
            }
            return first.compareTo(second)
        }
    }

    /**
     * Caches the client fetched by the most recent tryUpdate. It stays null until tryUpdate first
     * runs.
     */
    private var geckoClient: GeckoClient? = null

    @Volatile
    var geckoEnabled = false
        private set

    @Volatile
    var geckoPreload = false
        private set

    @Volatile
    var geckoDebug = false
        private set

    /**
     * Persisted through StorageUtil and restored in init, so bundled assets are unpacked only once
     * across process restarts.
     */
    @Volatile
    var hasUnzipBuildIn = false

    /**
     * Blocks a second unzip task from being scheduled while one is still running.
     */
    @Volatile
    var unzipping = false

    /**
     * Synchronized so that concurrent callers cannot interleave the client refresh, the unzip
     * scheduling and the lastUpdateTime writes.
     */
    @Synchronized
    fun tryUpdate(isForced: Boolean, reason: String) {
        NiuLogger.d(LOG_TAG, "gecko update isForced : $isForced reason : $reason")
        // Bails out before any state changes when channels depend on a device score that has not
        // been loaded yet.
        if (!HostAppConfig.hasRequestDeviceInfo() && ChannelConfig.isDependDeviceScore()) {
            NiuLogger.d(LOG_TAG, "gecko 请求中端, 设备评分没有加载")
            return
        }
        // A fresh update attempt re-arms retries and cancels any pending retry, so at most one
        // delayed retry is queued.
        needRetry = true
        if (handler.hasMessages(MSG_RETRY)) {
            handler.removeMessages(MSG_RETRY)
        }
        val context = NiuSDKConfigManager.getInstance().context
        unzipBuildInResource(context)
        NiuLogger.d("gecko key : " + GeckoHelper.instance.getAccessKey())
        geckoClient = GeckoHelper.instance.getNormalGeckoClient()
        NiuLogger.d(LOG_TAG, "tryUpdate() geckoClient is null: " + (geckoClient == null))

        // A forced update skips both the interval throttle and the version comparison. It only
        // needs a non-null client.
        if (isForced) {
            geckoClient?.let {
                it.checkUpdate(*getSortedChannels().toTypedArray())
                lastUpdateTime = System.currentTimeMillis()
            }
            return
        }

        if (isNeedCheckUpdate()) {
            NiuLogger.d(LOG_TAG, "gecko key : need check update")
            if (geckoClient != null) {
                geckoClient?.checkUpdate(*getSortedChannels().toTypedArray())
                lastUpdateTime = System.currentTimeMillis()
            }
        }

    }

    /**
     * The order matters here: missing channels are registered first so that getPackageInfo can
     * find them. The flags are refreshed last, after deletion.
     */
    fun onSettingsUpdate() {
        NiuLogger.d(LOG_TAG, "onSettingsUpdate")
        addMissingPackages()
        tryUpdate(false, "settings update")
        val geckoClient = GeckoHelper.instance.getNormalGeckoClient()
        //删除离线资源
        val channelVersions = ChannelConfig.getChannelBlockVersion()
        NiuLogger.d(LOG_TAG, "gecko info : ${channelVersions?.toString()}")
        if (channelVersions != null) {
            val keys = channelVersions.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val channel = keys.next()
                    NiuLogger.d(LOG_TAG, channel)
                    val versionArray = channelVersions.optJSONArray(channel)
                    if (versionArray != null) {
                        for (index in 0 until versionArray.length()) {
                            val version = versionArray.optLong(index, -1)
                            NiuLogger.d(LOG_TAG, "version : $version")
                            if (version == -1L) continue
                            var localVersion: Long = -1L
                            val packageInfo: GeckoPackage? = geckoClient?.getPackageInfo(channel)
                            if (packageInfo != null) {
                                localVersion = packageInfo.version.toLong()
                            }
                            if (localVersion == version) {
                                NiuLogger.d(LOG_TAG, "delete channel : $channel")
                                geckoClient?.clearPackageByChannel(channel, null)
                            }
                        }
                    }
                }
            }
        }
        geckoEnabled = ChannelConfig.isBuildinEnabled()
        geckoPreload = ChannelConfig.isBuildinHtmlEnabled()
        geckoDebug = ChannelConfig.isFalconEnabled()
    }

    /**
     * Returns the enabled channels unchanged when either the channel list or the priority list is
     * empty.
     */
    private fun getSortedChannels(): List<String> {
        val enabledChannels: List<String> = ChannelConfig.getEnabledChannels() ?: emptyList()
        if (enabledChannels.isEmpty()) {
            return enabledChannels
        }
        val order = ChannelConfig.getChannelPriority()
        if (order == null || order.isEmpty()) {
            return enabledChannels
        }
        return enabledChannels.sortedWith(ChannelOrderComparator(order))
    }

    /**
     * Uses a LinkedHashMap so that entries follow the enabled-channel order. Blank channels, and
     * channels with no entry in the latest-version JSON, are omitted.
     */
    private fun getRemoteChannelVersions(): Map<String, Long> {
        NiuLogger.d(LOG_TAG, "getRemoteChannelVersions")
        val result: MutableMap<String, Long> = LinkedHashMap()
        val channels: MutableList<String> = ArrayList()
        ChannelConfig.getEnabledChannels()?.let {
            channels.addAll(it)
        }
        if (channels.isEmpty()) {
            return result
        }
        NiuLogger.d(LOG_TAG, "getRemoteChannelVersions " + channels.size)
        val latestVersion = ChannelConfig.getLatestChannelVersion()
        for (channel in channels) {
            if (channel.isNotBlank()) {
                var latestChannelVersion: Long = -1
                latestVersion?.run {
                    latestChannelVersion = optLong(channel, -1)
                }
                NiuLogger.d(LOG_TAG, "getRemoteChannelVersions $channel $latestChannelVersion")
                if (latestChannelVersion != -1L) {
                    result[channel] = latestChannelVersion
                }
            }
        }
        return result
    }

    private fun isNeedCheckUpdate(): Boolean {
        NiuLogger.d(LOG_TAG, "isNeedCheckUpdate")
        val currentTime = System.currentTimeMillis()
        // The interval is clamped to at least 60000 ms, so a configured 30000 still throttles for
        // one minute. Because lastUpdateTime starts at 0, the first call always passes this gate.
        var checkUpdateInterval: Long = ChannelConfig.getCheckUpdateInterval()
        if (checkUpdateInterval < 60000L) {
            checkUpdateInterval = 60000L
        }
        if (currentTime - lastUpdateTime < checkUpdateInterval) {
            NiuLogger.d(LOG_TAG, "触发频控，本次不更新 下次更新间隔 ${(lastUpdateTime + checkUpdateInterval - currentTime) / 1000}秒")
            return false
        }
        // Returns true only when an installed package's version differs from the remote one,
        // whether higher or lower. Channels with no local package info are ignored.
        if (geckoClient != null) {
            //版本管理发生了改变(版本变大/变小),需要进行check-update
            val remoteChannelVersions = getRemoteChannelVersions()
            for ((key, value) in remoteChannelVersions) {
                val info = geckoClient?.getPackageInfo(key)
                if (info != null && value != info.version.toLong()) {
                    NiuLogger.d(LOG_TAG, "local version : ${info.version.toLong()} remote version $value")
                    return true
                }
            }
        }
        return false
    }

    override fun onLocalInfoUpdate(localPackages: MutableList<GeckoPackage>?) {
    }

    override fun onStartDownload(geckoPackage: GeckoPackage?, isPatch: Boolean) {
    }

    /**
     * The failure callbacks report the affected channel(s) and then try to schedule a retry. The
     * success callbacks only report.
     */
    override fun onDownloadPackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?) {
        NiuLogger.d(LOG_TAG, "onDownloadPackageFail")
        NiuEventReporter.reportGeckoUpdateResult(
            "DownloadPackage",
            "fail",
            e?.message,
            geckoPackage?.run { arrayOf(channel) } ?: arrayOf()
        )
        tryUpdateDelayed()
    }

    override fun onDownloadPackageSuccess(id: Int, geckoPackage: GeckoPackage?) {
        NiuLogger.i(LOG_TAG, "onDownloadPackageSuccess")
        NiuEventReporter.reportGeckoUpdateResult(
            "DownloadPackage",
            "success",
            "",
            arrayOf()
        )
    }

    override fun onActivatePackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?) {
        NiuLogger.d(LOG_TAG, "onActivatePackageFail")
        NiuEventReporter.reportGeckoUpdateResult(
            "ActivatePackage",
            "fail",
            e?.message,
            geckoPackage?.run { arrayOf(channel) } ?: arrayOf()
        )
        tryUpdateDelayed()
    }

    override fun onActivatePackageSuccess(id: Int, geckoPackage: GeckoPackage?) {
        NiuLogger.d(LOG_TAG, "onActivatePackageSuccess")
        // Notifies the web view with a {channel: version} object. If the channel is blank, the
        // object sent is empty.
        if (geckoPackage != null) {
            val geckoUpdateInfo = JSONObject()
            try {
                val channel = geckoPackage.channel
                if (!channel.isNullOrBlank()) {
                    geckoUpdateInfo.put(channel, geckoPackage.version)
                }
            } catch (e: Throwable) {
                NiuLogger.e(LOG_TAG, e.message, e)
            }
            LuckyCatSDK.sendEventToLuckyCatWebView("luckycatSubscribeGeckoUpdate", geckoUpdateInfo)
        }
        NiuEventReporter.reportGeckoUpdateResult(
            "ActivatePackage",
            "success",
            "",
            geckoPackage?.run { arrayOf(channel) } ?: arrayOf()
        )
    }

    /**
     * Maps the requested packages to their channel names for the report. A null or empty list
     * reports no channels.
     */
    override fun onCheckServerVersionFail(requestGeckoPackageList: MutableList<GeckoPackage>?, e: Exception?) {
        NiuLogger.d(LOG_TAG, "onCheckServerVersionFail")
        NiuEventReporter.reportGeckoUpdateResult(
            "CheckServerVersion",
            "fail",
            e?.message,
            requestGeckoPackageList?.let {
                if (it.isEmpty()) {
                    arrayOf()
                } else {
                    Array(it.size) { index ->
                        it[index].channel
                    }
                }
            } ?: arrayOf()
        )
        tryUpdateDelayed()
    }

    override fun onCheckServerVersionSuccess(requestGeckoPackageList: MutableList<GeckoPackage>?, updatePackageList: MutableList<UpdatePackage>?) {
        NiuEventReporter.reportGeckoUpdateResult(
            "CheckServerVersion",
            "success",
            "",
            arrayOf()
        )
    }

    /**
     * Runs the unzip on NiuSDKConfigManager's async executor, so tryUpdate is not blocked by asset
     * extraction.
     */
    private fun unzipBuildInResource(context: Context) {
        if (hasUnzipBuildIn) {
            return
        }
        if (unzipping) {
            return
        }
        unzipping = true
        NiuSDKConfigManager.getInstance().executeAsync(
            UnzipBuildInTask(
                context
            )
        )
    }

    /**
     * Unpacks every .zip under the assets folder niu_res into the build-in base directory. Each
     * archive goes into a folder named by the text before the first ".zip", so "page.zip" becomes
     * "page". A failing item is reported and logged, and the loop moves on to the next one.
     */
    private class UnzipBuildInTask(private val context: Context) : Runnable {
        override fun run() {
            unzipping = true
            NiuLogger.d(LOG_TAG, "unZipBuildInResource start")
            NiuALog.i(LOG_TAG, "unZipBuildInResource start")

            val resourceUnzipper = ResourceUnzipper()
            val assetsFileList = context.assets.list("niu_res")
            NiuLogger.i(LOG_TAG, "assetsFileList: $assetsFileList")
            NiuALog.i(LOG_TAG, "assetsFileList: $assetsFileList")
            if (assetsFileList == null || assetsFileList.isEmpty()) {
                return
            }
            for (item in assetsFileList) {
                try {
                    if (!item.isNullOrEmpty()) {
                        if (item.endsWith(".zip")) {
                            NiuLogger.d(LOG_TAG, "start unzip $item")
                            val open = context.assets.open("niu_res/$item")
                            resourceUnzipper.unzip(open, GeckoHelper.instance.getBuildInBaseDir(), item.substring(0, item.indexOf(".zip")))
                            NiuLogger.d(LOG_TAG, "unzip end $item")
                            reportUnzipResult(item, true)
                        }
                    }
                } catch (e: Throwable) {
                    NiuLogger.e(LOG_TAG, e.message, e)
                    item?.let { reportUnzipResult(it, false, e.message) }
                    NiuALog.e(LOG_TAG, e.message ?: "", e)
                }
            }
            NiuLogger.d(LOG_TAG, "unZipBuildInResource end")
            NiuALog.i(LOG_TAG, "unZipBuildInResource end")
            // These flags are cleared and set, and persisted as the string "true", only after the
            // whole list has been processed.
            unzipping = false
            hasUnzipBuildIn = true
            StorageUtil.putStorage("has_unzip_build_in_resource", true.toString())
        }
    }

    /**
     * Sends a bd_monitor_build_unzip app-log event. Any exception while building or sending the
     * event is logged and swallowed.
     */
    internal fun reportUnzipResult(fileName: String, success: Boolean, msg: String? = "") {
        try {
            val logObj = JSONObject().apply {
                put("luckycat_file_name", fileName)
                put("result", if (success) "success" else "failure")
                put("msg", msg)
            }
            NiuSDKConfigManager.getInstance().onAppLog("bd_monitor_build_unzip", logObj)
        } catch (e: Throwable) {
            NiuLogger.e(LOG_TAG, e.message, e)
        }
    }

    /**
     * Runs a throttled update for a retry. needRetry is cleared afterwards, because tryUpdate sets
     * it back to true. As a result, failure callbacks that run after this point do not queue
     * another retry until tryUpdate is called from elsewhere.
     */
    override fun handleMsg(msg: Message?) {
        if (msg != null) {
            if (msg.what == MSG_RETRY) {
                NiuLogger.d(LOG_TAG, "retry update")
                tryUpdate(false, "retry")
                needRetry = false
            }
        }
    }

    /**
     * Object properties initialise in declaration order, so needRetry, lastUpdateTime and handler
     * are not yet set when this block runs. This block must not use them.
     */
    init {
        hasUnzipBuildIn = StorageUtil.getStorage("has_unzip_build_in_resource")?.toString()?.toBoolean() ?: false
        geckoEnabled = ChannelConfig.isBuildinEnabled()
        geckoPreload = ChannelConfig.isBuildinHtmlEnabled()
        geckoDebug = ChannelConfig.isFalconEnabled()
    }

    /**
     * Retries only when polling is enabled in config and needRetry is still set. It replaces any
     * queued retry with a single one 60 seconds out.
     */
    private fun tryUpdateDelayed() {
        NiuLogger.d(LOG_TAG, "try update delay")
        if (!ChannelConfig.isUpdatePollingEnabled()) {
            NiuLogger.d(LOG_TAG, "disable retry")
            return
        }
        if (!needRetry) return
        NiuLogger.d(LOG_TAG, "send msg ")
        if (handler.hasMessages(MSG_RETRY)) {
            handler.removeMessages(MSG_RETRY)
        }
        handler.sendEmptyMessageDelayed(MSG_RETRY, 60 * 1000)
    }

    @Volatile
    private var needRetry = true

    @Volatile
    private var lastUpdateTime = 0L
    /**
     * Bound to the main Looper, so retry messages are delivered on the main thread.
     */
    private val handler = WeakHandler(Looper.getMainLooper(), this)

    fun getGeckoClient() = geckoClient

    /**
     * Registers an empty GeckoPackage for each enabled channel that the client does not know yet,
     * so that later update checks include it. It does nothing when no client is available.
     */
    private fun addMissingPackages() {
        val geckoClient = GeckoHelper.instance.getNormalGeckoClient() ?: return
        for (channel in getSortedChannels()) {
            if (geckoClient.getPackageInfo(channel) == null) {
                val pkg = GeckoPackage(channel)
                geckoClient.addGeckoPackage(pkg)
            }
        }
    }
}
