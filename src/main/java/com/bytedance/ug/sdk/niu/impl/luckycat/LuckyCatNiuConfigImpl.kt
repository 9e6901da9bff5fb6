/*
 * Supplies niu-specific behaviour to the LuckyCat web container: it decides which pages and
 * schemas count as niu, serves web requests from offline caches, rewrites LuckyCat links to niu
 * pages, and registers the niu JS bridges and events on a WebView. Most answers are read on demand
 * through StorageUtil.getConfig from the "fe", "common", "perf_switch", "time_table" and
 * "prefetch_window" settings groups, or from NiuServerStorage.getCommonSettings(). Link rewriting
 * runs replaceLuckyCatUrl2NiuUrl → replaceHttpUrlWithNiu → getUrlReplaceRules and
 * getSettingsKeyUrl → copyQueryParams. Request interception runs shouldInterceptRequest →
 * OfflineCacheManager caches → addResourceUpdateHeader → findCachedResourceFile. The only state
 * kept between calls is commonSettingsCache, which is used by isDisableHybridMonitor.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNiuConfig
import com.bytedance.ug.sdk.luckycat.api.model.LuckyCatWebResourceResponse
import com.bytedance.ug.sdk.luckycat.api.view.IErrorView
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.IJsMessageCallBack
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.luckycat.impl.manager.NiuConfigManager
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.device.DeviceManager as NiuDeviceManager
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.network.NetworkManager
import com.bytedance.ug.sdk.niu.base.settings.AppSdkStatusManager
import com.bytedance.ug.sdk.niu.base.settings.CommonSettings
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.bytedance.ug.sdk.niu.impl.bridge.DeviceInfoHandler
import com.bytedance.ug.sdk.niu.impl.bridge.LuckyCatSyncHandler
import com.bytedance.ug.sdk.niu.impl.bridge.PreloadHandler
import com.bytedance.ug.sdk.niu.impl.bridge.QrScanHandler
import com.bytedance.ug.sdk.niu.impl.bridge.StorageHandler
import com.bytedance.ug.sdk.niu.impl.bridge.TimeHandler
import com.bytedance.ug.sdk.niu.impl.device.score.DevicePerfScorer
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.PreloadBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.RequestNetworkBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.SaveImageBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.ShareBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.H5DialogBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.StorageBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.StoragePermissionBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.AckInstallBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.AppMarketBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.BatchStorageBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.BindMobileBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.BulletPluginBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.ClipboardTokenBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.DrawerStatusBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.GeckoInfoBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.GeckoUpdateBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.LotteryCountdownBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.OpenStoragePermissionBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.PermissionCheckBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.SettingsInfoBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.ShareChannelBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.SharePanelBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.SwitchStatusBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.UnionInfoBridge
import com.bytedance.ug.sdk.niu.impl.luckycat.config.LuckyCatGeckoManager
import com.bytedance.ug.sdk.niu.impl.luckycat.config.OfflineCacheManager
import com.bytedance.ug.sdk.niu.impl.luckycat.ui.ErrorView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.ugc.aweme.niu.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

class LuckyCatNiuConfigImpl : ILuckyCatNiuConfig, INiuSDKStatusObserver {

    companion object {
    }

    /**
     * Blank or null URLs are never niu pages. Otherwise the URL's path, not its query or host,
     * must contain the "niu_page_key" string from the "fe" config. If that config is missing, the
     * key defaults to "/niu2021/activity".
     */
    override fun isNiuPage(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }
        val parseUri = Uri.parse(url)
        val feConfig = StorageUtil.getConfig("fe", null, null)
        val niuPageKey = (feConfig as? JSONObject ?: JSONObject()).optString("niu_page_key", "/niu2021/activity");
        // A blank configured key falls back to the default, so a blank key can never make every
        // path match. Example with no "fe" config: a URL whose path is
        // "/x/niu2021/activity/index.html" returns true. The same text appearing only in the query
        // returns false.
        val isShow = (parseUri.path ?: "").contains(if (niuPageKey.isNullOrBlank()) "/niu2021/activity" else niuPageKey)
        NiuLogger.i("LuckyCatNiuConfig", "is niu page : ${isShow}")
        return isShow
    }

    /**
     * Serializes the perf switch model back to JSON with Gson and reads "niu_enable_jsbridge3"
     * from it, so the flag is found by its serialized field name. A null model, a missing key, or
     * a JSONException all give false.
     */
    override fun isEnableJsBridge3(): Boolean {
        try {
            return NiuServerStorage.getPerfSwitchModel()?.let {
                val jsonStr = Gson().toJson(it)
                JSONObject(jsonStr).optBoolean("niu_enable_jsbridge3", false)
            } ?: false
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Both conditions must hold: the device manager reports the preheat period, and NetworkManager
     * holds a non-blank activity hash. A null hash counts as blank.
     */
    override fun isNiuActivate(): Boolean {
        val isInprogress = NiuDeviceManager.getInstance().isInPreheatPeriod()
        NiuLogger.i("LuckyCatNiuConfig", "is niu isInprogress ${isInprogress}")
        val niuActHash = NetworkManager.getInstance().getNiuActHash()
        return isInprogress && !(niuActHash ?: "").isNullOrBlank()
    }

    /**
     * Tries two sources in order: the offline web cache first, then the built-in bundle cache. A
     * hit from the web cache is marked not built-in. Anything else, including no match, comes back
     * marked built-in. A null URL or any Exception thrown inside the body yields null instead of a
     * result object.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?,
        useBuildInResource: Boolean,
        htmlUseBuildInResource: Boolean
    ): LuckyCatWebResourceResponse? {
        url ?: return null
        try {
            NiuLogger.i("LuckyCatNiuConfig", "shouldInterceptRequest : useBuildInResource: $useBuildInResource htmlUseBuildInResource $htmlUseBuildInResource $url")
            val result = LuckyCatWebResourceResponse()
            var webResourceResponse: WebResourceResponse? = null
            // Copies the three LuckyCatGeckoManager switches onto the result. If reading them
            // throws, the result keeps its default flag values and interception continues.
            try {
                result.enableBuildIn = LuckyCatGeckoManager.geckoEnabled
                result.enableBuildInHtml = LuckyCatGeckoManager.geckoPreload
                result.enableGecko = LuckyCatGeckoManager.geckoDebug
            } catch (ex: Throwable) {
                NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
            }
            NiuLogger.i("LuckyCatNiuConfig", "enable faloon : ${LuckyCatGeckoManager.geckoDebug}")
            // The offline web cache is consulted only while geckoDebug is on. With it off,
            // webResourceResponse stays null and control falls through to the built-in path.
            if (LuckyCatGeckoManager.geckoDebug) {
                val cache = OfflineCacheManager.getWebCache()
                if (cache != null) {
                    webResourceResponse = cache.shouldInterceptRequest(url)
                }
            }
            NiuLogger.i("LuckyCatNiuConfig", "Gecko资源匹配到： ${webResourceResponse != null}")
            // A web-cache hit may gain an update-time header. It is then returned at once, so the
            // bundle cache is never consulted for that URL.
            if (webResourceResponse != null) {
                addResourceUpdateHeader(url, webResourceResponse)
                result.mIsBuildIn = false
                result.mWebResourceResponse = webResourceResponse
                return result
            }
            var buildIn = useBuildInResource && LuckyCatGeckoManager.geckoEnabled
            Uri.parse(url)?.let { uri ->
                val path = uri.path
                if (!path.isNullOrBlank()) {
                    if (path.endsWith(".html")) {
                        if (!htmlUseBuildInResource || !LuckyCatGeckoManager.geckoPreload) {
                            buildIn = false
                        }
                    }
                }
            }
            NiuLogger.i("LuckyCatNiuConfig", "is use build in : ${buildIn}")
            if (buildIn) {
                OfflineCacheManager.getBundleCache()?.run {
                    webResourceResponse = shouldInterceptRequest(url)
                }
            }
            NiuLogger.i("LuckyCatNiuConfig", "内置资源匹配： ${webResourceResponse != null}")
            // The result is returned even when no resource matched; mWebResourceResponse is then
            // null while mIsBuildIn is still true.
            result.mWebResourceResponse = webResourceResponse
            result.mIsBuildIn = true
            return result
        } catch (e: java.lang.Exception) {
            NiuLogger.w("LuckyCatNiuConfig", e.message, e)
        }
        return null
    }

    /**
     * Adds an "x-ttwebview-response-update-time" header carrying the cached file's modification
     * time, in milliseconds, to a web-cache response. Any Throwable, including one from
     * findCachedResourceFile, is logged and leaves the response as it was.
     */
    private fun addResourceUpdateHeader(url: String?, response: WebResourceResponse?) {
        url ?: return
        try {
            // The response-header getter and setter of WebResourceResponse only exist from API 21,
            // so older devices return before touching them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return
            }
            val settings = NiuServerStorage.getCommonSettings()
            if (settings == null || !settings.isEnableAddResourceHeader()) {
                return
            }
            // The check runs on the whole URL string, so "main.js?v=2" does not end with ".js" and
            // gets no header.
            if (!url.endsWith(".js")) {
                return
            }
            findCachedResourceFile(url)?.run {
                if (this.exists()) {
                    // When the response has no header map, a new LinkedHashMap is created and
                    // assigned to the response first, so the header written below actually reaches
                    // it.
                    var responseHeaders = response?.responseHeaders ?: LinkedHashMap<String, String>().also { response?.responseHeaders = it }
                    // An existing header value is never overwritten. A modification time of 0,
                    // which File.lastModified returns when the time is unknown or the file is
                    // missing, adds nothing.
                    if (!responseHeaders.containsKey("x-ttwebview-response-update-time")) {
                        val lastModifiedTime = this.lastModified()
                        if (lastModifiedTime > 0) {
                            NiuLogger.i(
                                "LuckyCatNiuConfig",
                                "last modify time : $lastModifiedTime"
                            )
                            responseHeaders["x-ttwebview-response-update-time"] =
                                "$lastModifiedTime"
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            NiuLogger.e("LuckyCatNiuConfig", e.message, e)
        }
    }

    /**
     * Reads the "main" entrance schema from the "common" config, unwraps it if SchemaUtils reports
     * it as wrapped, and returns its "url" query parameter. An empty schema at either step yields
     * "".
     */
    override fun getNiuMainUrl(): String {
        NiuLogger.i("wrapTaskTabUrl", "getNiuMainUrl")
        val mainSchema: String = (StorageUtil.getConfig("common","entrance", "main") as? String) ?: "";
        if (TextUtils.isEmpty(mainSchema)) {
            NiuLogger.i("wrapTaskTabUrl", "getNiuMainUrl1")
            return ""
        }
        var innerSchema = mainSchema
        if (SchemaUtils.isWrappedSchema(mainSchema)) {
            innerSchema = SchemaUtils.unwrapSchema(mainSchema)
        }
        if (TextUtils.isEmpty(innerSchema)) {
            NiuLogger.i("wrapTaskTabUrl", "getNiuMainUrl2")
            return ""
        }
        // getQueryParameter already decodes once, and Uri.decode applies a second round, so a url
        // value that was encoded twice inside the schema comes out plain. A null result falls back
        // to "".
        var url = Uri.decode(Uri.parse(innerSchema)?.getQueryParameter("url")) ?: ""
        NiuLogger.i("LuckyCatNiuConfig", "final url : $url")
        NiuLogger.i("wrapTaskTabUrl","final url : $url" )
        return url
    }

    /**
     * Maps JS method names to handler instances, each built with the activity and callback.
     * Nothing is added when either the activity or the callback is null.
     */
    override fun registerJsBridge(
        activity: Activity?,
        webView: WebView?,
        jsBridgeMap: MutableMap<String, IJsMessageCallBack>?,
        callback: ILuckyCatJsBridgeCallback?
    ) {
        val methodMap = jsBridgeMap ?: LinkedHashMap()
        if (activity == null || callback == null) {
            return
        }
        // Each key gets a fresh handler object, but one handler class can serve several names:
        // StorageHandler serves three names and BatchStorageBridge four. The handler is therefore
        // expected to tell the calls apart itself. A key assigned twice keeps its last assignment.
        methodMap["luckycatGetDeviceInfo"] = DeviceInfoHandler(activity, callback)
        methodMap["niuGetStorageItem"] = StorageHandler(activity, callback)
        methodMap["niuRemoveStorageItem"] = StorageHandler(activity, callback)
        methodMap["niuSetStorageItem"] = StorageHandler(activity, callback)
        methodMap["niuGetSettingsInfo"] = SettingsInfoBridge(activity, callback)
        methodMap["luckycatGetDeviceInfo"] = DeviceInfoHandler(activity, callback)
        methodMap["niuOpenScan"] = QrScanHandler(activity, callback)
        // Fully qualified names select the bridge2 classes, because the bridge package imported
        // above has classes with the same simple names.
        methodMap["niuSaveImage"] = com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.SaveImageBridge(activity, callback)
        methodMap["niuRequestNetwork"] = com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.RequestNetworkBridge(activity, callback)
        methodMap["niuGetCurrentTime"] = TimeHandler(activity, callback)
        methodMap["luckycatGetGeckoInfo"] = GeckoInfoBridge(activity, callback)
        methodMap["luckycatUpdateGeckoInfo"] = GeckoUpdateBridge(activity, callback)
        methodMap["niuGetUnionInfo"] = UnionInfoBridge(activity, callback)
        methodMap["niuGetShareChannel"] = ShareChannelBridge(activity, callback)
        methodMap["niuShare"] = SharePanelBridge(activity, callback)
        methodMap["niuBindPhone"] = BindMobileBridge(activity, callback)
        methodMap["niuPersistTokenToClipboard"] = ClipboardTokenBridge(activity, callback)
        methodMap["niuDrawLotteryCountDown"] = LotteryCountdownBridge(activity, callback)
        methodMap["niuEnsureAckInstall"] = AckInstallBridge(activity, callback)
        methodMap["niuShowH5DialogAction"] = com.bytedance.ug.sdk.niu.impl.luckycat.bridge2.H5DialogBridge(activity, callback)
        methodMap["niuGetBulletEnable"] = SwitchStatusBridge(activity, callback)
        methodMap["niuLoadBulletPlugin"] = BulletPluginBridge(activity, callback)
        methodMap["niuStoragePermission"] = PermissionCheckBridge(activity, callback)
        methodMap["niuOpenStoragePermission"] = OpenStoragePermissionBridge(activity, callback)
        methodMap["niuGetBatchStorage"] = BatchStorageBridge(activity, callback)
        methodMap["niuSetBatchStorage"] = BatchStorageBridge(activity, callback)
        methodMap["niuRemoveBatchStorage"] = BatchStorageBridge(activity, callback)
        methodMap["niuGetBatchSettingsInfo"] = BatchStorageBridge(activity, callback)
        methodMap["niuPreload"] = PreloadHandler(activity, callback)
        methodMap["niuHide"] = LuckyCatSyncHandler(activity, callback)
        methodMap["niuNotifyDrawerStatus"] = DrawerStatusBridge(activity, callback)
        methodMap[AppMarketBridge.bridgeName] = AppMarketBridge(activity, callback);
    }

    /**
     * In new-year mode no custom error view is supplied. Otherwise the ErrorView is built on the
     * application context rather than the given one, and a null context yields null.
     */
    override fun getErrorView(context: Context?): IErrorView? {
        if (AppSdkStatusManager.getInstance().isNewYearMode()) {
            return null
        }
        context?.applicationContext?.run {
            return ErrorView(this)
        }
        return null
    }

    /**
     * Returns a JSON object holding only the localized "go to task" button text. If the config
     * manager or its context fails, an empty object comes back.
     */
    override fun getExtraConfig(): JSONObject {
        val jsonObject = JSONObject()
        try {
            NiuSDKConfigManager.getInstance().run {
                jsonObject.put("niu_go_to_task_text", context.getString(R.string.niu_go_to_task_btn_text))
            }
        } catch (ex: Throwable) {
            NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
        }
        return jsonObject
    }

    override fun convertSchema(context: Context?, schema: String?): String? {
        if (schema.isNullOrBlank()) {
            return schema
        }

        var niuSchema = if (SchemaUtils.isWrappedSchema(schema)) {
            SchemaUtils.unwrapSchema(schema)
        } else {
            schema
        }

        if (NiuSDK.isNiuSDKSchema(niuSchema) && !SchemaUtils.isWrappedSchema(niuSchema)) {
            val uriBuilder = Uri.parse(niuSchema).buildUpon()
            uriBuilder.authority("polaris")
            uriBuilder.path("")
            return uriBuilder.build().toString()
        }

        // When no rewrite applies, the original input is returned as given, not the unwrapped
        // form.
        return schema
    }

    /**
     * Rewrites a LuckyCat link to its niu counterpart. This only happens while isNiuActivate()
     * holds and the "fe" config enables URL replacement. Otherwise, and for null or blank input,
     * the input comes back unchanged.
     */
    override fun replaceLuckyCatUrl2NiuUrl(context: Context?, schema: String?): String? {
        NiuLogger.i("LuckyCatNiuConfig", "replaceLuckyCatUrl2NiuUrl : $schema")
        if (!isNiuActivate()) {
            NiuLogger.i("LuckyCatNiuConfig", "deActivate")
            return schema
        }
        if (!isUrlReplaceEnabled()) {
            NiuLogger.i("LuckyCatNiuConfig", "disable replace")
            return schema
        }
        var url = schema ?: return schema
        if (url.isNullOrBlank()) {
            return schema
        }

        val uriFromUrl = Uri.parse(url)
        // Plain http and https links are rewritten directly by the regex rules. Any other scheme
        // must be a LuckyCat schema that carries the target page in its "url" parameter.
        if (isHttpOrHttpsUri(uriFromUrl)) {
            NiuLogger.i("LuckyCatNiuConfig", "http url")
            // http 链接直接按规则替换
            return replaceHttpUrlWithNiu(url)
        }

        // The if expression returns from the function early in its first branch and on each
        // failure inside the second branch. Only a successful rebuild reaches the assignment to
        // uri.
        val uri = if (!LuckyCatSDK.isLuckyCatSchema(url)) {
            NiuLogger.i("LuckyCatNiuConfig", "is lucky cat schema : false")
            return url
        } else {
            NiuLogger.i("LuckyCatNiuConfig", "is lucky cat schema : true")
            // 取出 schema 中 url 参数的链接, 替换后再拼回 schema
            val jumpUrl = uriFromUrl.getQueryParameter("url") ?: ""
            NiuLogger.i("LuckyCatNiuConfig", "get decoded url from schema : $jumpUrl")
            if (jumpUrl.isBlank()) {
                return url
            }
            val replaceStr = replaceHttpUrlWithNiu(Uri.decode(jumpUrl))
            // An unchanged result means no rule applied, so the original schema is returned
            // untouched rather than rebuilt.
            if (replaceStr == Uri.decode(jumpUrl)) {
                NiuLogger.i("LuckyCatNiuConfig", "repolaced : failed")
                return url
            }

            // The schema is rebuilt with the same scheme, authority and path, the rewritten "url"
            // first, and then every other non-blank parameter in its original order. Blank
            // parameters and any fragment are dropped. Each kept value is decoded again by
            // Uri.decode before appendQueryParameter re-encodes it.
            val builder = Uri.Builder()
            builder.scheme(uriFromUrl.scheme)
            builder.authority(uriFromUrl.authority)
            builder.path(uriFromUrl.path)
            builder.appendQueryParameter("url", replaceStr)
            uriFromUrl.queryParameterNames?.run {
                forEach {
                    if ("url" == it) {
                        return@forEach
                    }
                    uriFromUrl.getQueryParameter(it)?.run {
                        val value: String? = if (isBlank()) null else this
                        value?.run {
                            builder.appendQueryParameter(it, Uri.decode(this))
                        }
                    }
                }
            }
            builder.build().toString()
        }
        NiuLogger.i("LuckyCatNiuConfig", "replaced url : $uri")
        return uri.toString()
    }
    override fun isNiuSchema(context: Context?, schema: String?): Boolean {
        return NiuSDKApiManager.getInstance().isNiuSDKSchema(schema)
    }

    private fun replaceHttpUrlWithNiu(url: String): String {
        NiuLogger.i("LuckyCatNiuConfig", "replaceLuckyCatHttpUrl2NiuHttpUrl")
        /**
         * 每条规则: 正则匹配到的链接, 用 settings key 对应页面的 host 和 path 替换
         **/
        if (!isHttpUrl(url)) {
            NiuLogger.i("LuckyCatNiuConfig", "not a http url")
            return url
        }
        val regExpList = getUrlReplaceRules()
        NiuLogger.i("LuckyCatNiuConfig", "regexp list size ${regExpList.size}")
        for (rule in regExpList) {
            if (!rule.isEnabled()) {
                continue
            }
            rule.getPattern()?.run {
                // Pattern.find matches anywhere inside the URL, so a rule pattern does not have to
                // cover the whole string. A pattern that is not valid regex makes Pattern.compile
                // throw a PatternSyntaxException, and nothing here catches it.
                val p: Pattern? = Pattern.compile(this)
                val m: Matcher? = p?.matcher(url)
                if (m?.find() == true) {
                    NiuLogger.i("LuckyCatNiuConfig", "match : ${rule.getPattern()} settings key : ${rule.getSettingsKey()}")
                    val ruleSettingsKey: String = rule.getSettingsKey() ?: "";
                    val replaceHttpUrl = getSettingsKeyUrl(ruleSettingsKey)
                    // Once a rule matches, a missing settings key or a target page with no "url"
                    // ends the search with the input URL. Later rules are never tried.
                    if (ruleSettingsKey.isNullOrBlank() || replaceHttpUrl.isBlank()) {
                        NiuLogger.i("LuckyCatNiuConfig", rule.getSettingsKey() + " getHttpUrlBySettingsKey is blank")
                        return url
                    }
                    Uri.parse(replaceHttpUrl)?.run {
                        // authority 是为 uri 的 host 部分
                        // path 是为 uri 的后续部分
                        var builder = Uri.parse(url)?.let {
                            it.buildUpon()
                        }
                        if (builder == null) {
                            return url
                        }

                        // Only authority and path are replaced, so the input's scheme, query and
                        // fragment survive into the rewritten URL.
                        builder.authority(authority)
                        builder.path(path)
                        builder.build().toString()?.run {
                            // copyQueryParams is given the target page as its origin, so the
                            // target's parameters fill gaps in the rewritten URL without replacing
                            // values that the input URL already carries.
                            copyQueryParams(replaceHttpUrl, this)?.run {
                                if (isNullOrEmpty()) {
                                    return url
                                }
                                return this
                            }
                        }
                    }
                    return url
                }
            }
        }
        return url;
    }

    fun isHttpUrl(url: String): Boolean {
        return isHttpOrHttpsUri(Uri.parse(url))
    }

    fun isHttpOrHttpsUri(uri: Uri): Boolean {
        if ("http" != uri.scheme?.lowercase() && "https" != uri.scheme?.lowercase()) {
            return false
        }
        return true
    }

    /**
     * Parses the "url_replace_regexp" array from the "fe" config into rule objects with Gson, via
     * its JSON text. Any non-array value, including a missing one, gives an empty list, which
     * means no rewriting.
     */
    private fun getUrlReplaceRules(): List<RegexRule> {
        val rules = StorageUtil.getConfig("fe", "url_replace_regexp", null)
        if (rules is JSONArray) {
            val gson = Gson()
            return gson.fromJson(
                rules.toString(),
                object : TypeToken<List<RegexRule?>?>() { }.type
            )
        }
        return ArrayList<RegexRule>()
    }

    /**
     * Only a Boolean true enables replacement. A string "true" or a number compares unequal and
     * leaves it disabled.
     */
    private fun isUrlReplaceEnabled(): Boolean {
        val enableValue = StorageUtil.getConfig("fe", "url_replace_enable", null)
        NiuLogger.i("LuckyCatNiuConfig", "enable : $enableValue")
        return enableValue == true
    }

    /**
     * Looks up the entrance schema stored under the key in the "common" config and returns its
     * decoded "url" parameter. A missing or blank schema, or one without a "url", yields "".
     */
    private fun getSettingsKeyUrl(key: String) : String {
        val replaceHttpUrl = StorageUtil.getConfig("common", "entrance", key) as? String ?: "";
        if (replaceHttpUrl.isBlank()) {
            return ""
        }
        return Uri.decode(Uri.parse(replaceHttpUrl)?.getQueryParameter("url")) ?: ""
    }

    /**
     * Copies each query parameter of originUrl into newUrl unless newUrl already has a non-blank
     * value for it. Names and values that are empty are skipped. A blank originUrl returns newUrl
     * unchanged, and a blank newUrl returns "".
     */
    private fun copyQueryParams(originUrl: String, newUrl: String): String? {
        NiuLogger.i("LuckyCatNiuConfig", "start copy query params")
        NiuLogger.i("LuckyCatNiuConfig", "origin url : $originUrl")
        NiuLogger.i("LuckyCatNiuConfig", "target url : $newUrl")
        if (originUrl.isNullOrBlank()) {
            return newUrl
        }
        if (newUrl.isNullOrBlank()) {
            return ""
        }
        val originUrlUri = Uri.parse(originUrl)
        val replacedUrlUri = Uri.parse(newUrl)
        var builder = replacedUrlUri?.let { it.buildUpon() }
        if (builder == null) {
            return newUrl
        }
        originUrlUri?.run {
            // queryParameterNames is a set, so a repeated name is copied once, carrying its first
            // value. A name present but blank in newUrl gets an extra appended entry, and the
            // blank one stays in place.
            queryParameterNames?.forEach { key ->
                val value = Uri.decode(getQueryParameter(key))
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    return@forEach
                }
                // 目标链接已有该参数时不覆盖
                if (replacedUrlUri.getQueryParameter(key).isNullOrBlank()) {
                    builder.appendQueryParameter(key, value)
                }
            }
        }
        return builder.build().toString().apply {
            NiuLogger.i("LuckyCatNiuConfig", "copy params result : $this")
        }
    }

    /**
     * Appends the device performance score as "device_perf" unless the URL already has a non-blank
     * value for it. Null or blank input is returned as is.
     */
    override fun addNiuPageUrlParams(url: String?): String? {
        NiuLogger.i("LuckyCatNiuConfig", "add niu page url params : $url")
        url ?: return url
        if (url.isNullOrBlank()) {
            return url
        }
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()

        val devicePerfValue = uri.getQueryParameter("device_perf")
        if (devicePerfValue.isNullOrBlank()) {
            builder.appendQueryParameter("device_perf", DevicePerfScorer.getInstance().getScore(DevicePerfScorer.scoreKey))
        }
        val result = builder.build().toString()
        NiuLogger.i("LuckyCatNiuConfig", "final url : $result")
        return result
    }

    /**
     * Builds an object with two parts. "prefetchSettingsData" holds several config groups plus the
     * current time and activity hash. "prefetchStorageData" holds five stored values per user.
     */
    override fun getNiuWebViewWindowProperty(): JSONObject? {
        val windowProperty = JSONObject()
        try {
            val settingsJson = JSONObject()
            // JSONObject.put with a null value removes the key, so config groups that are missing
            // are simply absent from the object instead of being written as null.
            val timeTableConfig = StorageUtil.getConfig("time_table", null, null)
            timeTableConfig?.run {
                settingsJson.put("time_table", this)
            }
            settingsJson.put("current_time", StorageUtil.getCurrentTime());
            NetworkManager.getInstance().getNiuActHash()?.run {
                settingsJson.put("act_id", this)
            }
            settingsJson.put("hide_loading_delay_time", getHideLoadingDelayTime() )
            settingsJson.put("perf_switch", StorageUtil.getConfig("perf_switch", null, null))
            settingsJson.put("rain", StorageUtil.getConfig("rain", null, null))
            settingsJson.put("extra", StorageUtil.getConfig("extra", null, null))
            windowProperty.put("prefetchSettingsData", settingsJson)

            val storageJson = JSONObject()
            var params = ArrayList<String>()
            params.add("niuTaskPageData")
            params.add("niu_rain")
            params.add("niu_ping_played")
            params.add("niu_view_time")
            params.add("niu_books_rains")
            params.forEach {
                // Values are read under the user-scoped storage key but written under the bare
                // name. A missing value becomes "", so all five names are always present in the
                // storage part. A failure on one name is logged and skips only that name.
                var value = StorageUtil.getStorage(LuckyCatNiuConfig.appendUserId(it)) ?: ""
                try {
                    storageJson.put(it, value)
                } catch (ex: Throwable) {
                    NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
                }
            }
            windowProperty.put("prefetchStorageData", storageJson)

        } catch (e: JSONException) {
            NiuLogger.e("LuckyCatNiuConfig", e.message, e)
        }
        return windowProperty;
    }

    /**
     * Reads the "apis" array of the "prefetch_window" config and turns each entry into a
     * JSONObject. An entry that is already an object comes back from optString as its JSON text
     * and is parsed again. Blank or unparsable entries are skipped, and each failure is logged on
     * its own.
     */
    override fun getMainPageRequests(): List<JSONObject> {
        val prefetchWindowConfig = StorageUtil.getConfig("prefetch_window", "apis", null)
        val array: JSONArray = prefetchWindowConfig as? JSONArray ?: JSONArray()
        val list = mutableListOf<JSONObject>()
        // For an empty array, 0..-1 is an empty range, so the method returns an empty list.
        for (index in 0..(array.length() - 1)) {
            try {
                var str = array.optString(index) ?: ""
                if (!str.isNullOrBlank()) {
                    list.add(JSONObject(str))
                }
            } catch (ex: Throwable) {
                NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
            }
        }
        return list
    }

    /**
     * Reads "hide_loading_delay_time" from the "perf_switch" config. When the config or the key is
     * missing, the default 3 * 1000 = 3000 is used.
     */
    override fun getHideLoadingDelayTime(): Long {
        val perfSwitchConfig = StorageUtil.getConfig("perf_switch", null, null)
        val defaultValue = 3 * 1000L;
        val delayTime = (perfSwitchConfig as? JSONObject ?: JSONObject()).optLong("hide_loading_delay_time", defaultValue)
        NiuLogger.i("LuckyCatNiuConfig", "delay time : $delayTime")
        return delayTime;
    }

    /**
     * Only the task tab triggers the device check. isNiuPage is only logged here.
     */
    override fun onLuckyCatPageShow(isTaskTab: Boolean, isNiuPage: Boolean) {
        NiuLogger.i("LuckyCatNiuConfig", "is task tab : $isTaskTab  is niu page : $isNiuPage")
        if (isTaskTab) {
            NiuDeviceManager.getInstance().getDeviceErrorBean()?.run {
                // When the device manager holds an error result, it is posted on the main looper
                // after a delay of 1000, through DeviceCallbackTask.
                Handler(Looper.getMainLooper()).postDelayed(DeviceCallbackTask(this), 1000)
            }
        }
    }

    /**
     * SDK 发出设备检查结果的事件
     */
    private class DeviceCallbackTask(val passportDialogInfo: PassportDialogInfo) : Runnable {
        /**
         * Runs on the main thread, because it is only posted through a Handler on the main looper.
         */
        override fun run() {
            NiuEventBus.post(passportDialogInfo)
        }
    }

    override fun showDebugTool() {
        NiuSDKApiManager.getInstance().showDebugTool()
    }

    /**
     * The period, the resource model and the rain id are ignored here. The call only tells
     * NiuConfigManager that the status changed, and any Throwable from that is logged.
     */
    override fun updateNiuPeriod(period: NiuPeriod?, resourceModel: StatusResourceModel?, rainId: Int) {
        try {
            NiuConfigManager.getInstance().onNiuStatusChange();
        } catch (ex: Throwable) {
            NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
        }
    }

    override fun updateRainCountDown(countDownSecStr: String?, countDownMs: Long, totalDurationMs: Long, extra: JSONObject?) {
    }

    /**
     * Only a Boolean stored under "perf_switch" enables prefetch. A missing value or any other
     * type disables it.
     */
    override fun isEnableNiuPrefetch(): Boolean {
        val config = StorageUtil.getConfig("perf_switch", "enable_prefetch_data", null)
        return (config as? Boolean) ?: false
    }

    override fun isEnableInsertDataToFEWindow(): Boolean {
        val config = StorageUtil.getConfig("perf_switch", "enable_prefetch_window", null)
        return (config as? Boolean) ?: false
    }

    override fun getNiuDomain(): String {
        return "web.cdn.example";
    }

    /**
     * Returns the configured domain list whenever the common settings and their domain-auth config
     * both exist, and null otherwise.
     */
    override fun getNiuSafeDomain(): List<String>? {
        if (NiuServerStorage.getCommonSettings() != null &&
            NiuServerStorage.getCommonSettings().getDomainAuthConfig() != null) {
            val domainAuthConfig = NiuServerStorage.getCommonSettings().getDomainAuthConfig()
            domainAuthConfig.isEnableDomainAuth
            return domainAuthConfig.getDomainList()
        }
        return null
    }

    /**
     * Reads a value nested two levels deep in the "common" config. Only a Boolean true enables
     * auto download.
     */
    override fun isEnableAutoDownloadInMarket(): Boolean {
        val config = StorageUtil.getConfig("common", "android_market_config", "enable_auto_download")
        return (config as? Boolean) ?: false
    }

    override fun filterNiuUrl(url: String?): String? {
        NiuLogger.i("LuckyCatNiuConfigfilter_url", "filterNiuUrl ${url}")
        if(url.isNullOrBlank()) {
            return url
        }
        val uri = Uri.parse(url)
        var builder = uri.buildUpon()
        builder.appendQueryParameter("niu_sdk_version_code", 230016.toString())
        val isDebug = NiuSDKConfigManager.getInstance().isDebug
        NiuLogger.i("LuckyCatNiuConfigfilter_url", "is debug ${isDebug}")
        if (!isDebug) {
            return builder.build().toString()
        }
        val serverStorage = StorageUtil.getStorage("niu_console_flag");
        val isNiuConsoleFlag = serverStorage as? Boolean ?: false
        if (!isNiuConsoleFlag) {
            return builder.build().toString()
        }
        builder.appendQueryParameter("_vconsole", "1")
        return builder.build().toString()
    }

    override fun enablePreloadWebView(): Boolean {
        return NiuSDK.enablePreCreateTaskTab()
    }

    override fun isDisableHybridMonitorFeedback(): Boolean {
        return try {
            NiuServerStorage.getCommonSettings()?.webviewMonitorConfig?.disable_webview_monitor_feedback ?: false
        } catch (e: Throwable) {
            NiuLogger.w("LuckyCatNiuConfig", e.message, e)
            false
        }
    }

    override fun getDisableHybridMonitorServiceList(): List<String>? {
        return try {
            NiuServerStorage.getCommonSettings()?.webviewMonitorConfig?.disable_service_names
        } catch (e: Throwable) {
            NiuLogger.w("LuckyCatNiuConfig", e.message, e)
            null
        }
    }

    /**
     * Holds the first non-null CommonSettings read by isDisableHybridMonitor. Later settings
     * updates are not seen by that method, while the other monitor methods read afresh each time.
     */
    private var commonSettingsCache: CommonSettings? = null

    /**
     * While the cache is still null, each call tries NiuServerStorage again. A missing monitor
     * config, or any Throwable, gives false.
     */
    override fun isDisableHybridMonitor(): Boolean {
        return try {
            if (commonSettingsCache == null) {
                commonSettingsCache = NiuServerStorage.getCommonSettings()
            }
            commonSettingsCache?.webviewMonitorConfig?.disable_webview_monitor ?: false
        } catch (e: Throwable) {
            NiuLogger.w("LuckyCatNiuConfig", e.message, e)
            false
        }
    }

    override fun getNiuBlockRequest(): Boolean {
        return NiuSDKApiManager.getInstance().getIsBlockRequest()
    }

    /**
     * Registers the niu JS bridge objects and event names with JsBridgeManager for this WebView. A
     * null WebView registers nothing. DrawerStatusBridge is also given the lifecycle through
     * observeLifecycle.
     */
    override fun registerBridge(webView: WebView?, lifecycle: Lifecycle) {
        webView?.run {
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                com.bytedance.ug.sdk.niu.impl.luckycat.bridge.DeviceInfoBridge(),
                this
        )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.GetGeckoInfoBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.UpdateGeckoInfoBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BatchStorageBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BindPhoneBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BulletEnableBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.EnsureAckInstallBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.CurrentTimeBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.SettingsInfoBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.ShareChannelBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.NiuUnionInfoBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.BulletPluginBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.TokenClipboardBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.DrawLotteryCountDownBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.QrScanBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.StoragePermissionBridge2(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(RequestNetworkBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(SaveImageBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(ShareBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(H5DialogBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(StorageBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(StoragePermissionBridge(), this)
            com.bytedance.ug.sdk.niu.impl.luckycat.bridge.DrawerStatusBridge().observeLifecycle(lifecycle)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.DrawerStatusBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.NiuHideBridge(),
                    this
            )
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(PreloadBridge(), this)
            JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(
                    com.bytedance.ug.sdk.niu.impl.luckycat.bridge.OpenAppMarketBridge(),
                    this
            )
            // Each event name is registered with the "protected" access level string.
            JsBridgeManager.INSTANCE.registerJsEvent("niuH5CanShowDialog", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("luckycatSubscribeGeckoUpdate", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("niuSubscribeSettingsData", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("niuSecondaryPageShow", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("niuBackButtonClick", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("luckycatEventDownloadStatus", "protected")
            JsBridgeManager.INSTANCE.registerJsEvent("app_ad_event", "protected")
        }
    }

    override fun isCacheFragmentShow(): Boolean {
        return PreloadPageManager.isCacheFragmentVisible()
    }

    private fun findCachedResourceFile(url: String): File? {
        val cachePrefixes = OfflineCacheManager.getCachePrefixes() ?: ArrayList<Pattern>();
        for (i in 0 until cachePrefixes.size) {
            val pattern = cachePrefixes[i] ?: continue;
            val matcher = pattern.matcher(url);
            if (matcher.find()) {
                // The remainder ends at the first '?' or '#'. When only one of them exists, min
                // gives -1 and max picks the one that exists. When neither exists, the remainder
                // runs to the end of the URL.
                val index1 = url.indexOf("?")
                val index2 = url.indexOf("#")
                var endIndex = Math.min(index1, index2)
                if (endIndex == -1) {
                    endIndex = Math.max(index1, index2)
                }
                var relativePath = if (endIndex != -1) {
                    url.substring(matcher.end(), endIndex)
                } else {
                    url.substring(matcher.end())
                }
                // One trailing slash is removed. A remainder that ends up empty makes the loop try
                // the next pattern instead of returning the cache directory itself.
                if (relativePath.endsWith("/")) {
                    relativePath = relativePath.substring(0, relativePath.length - 1)
                }
                if (!TextUtils.isEmpty(relativePath)) {
                    return File(OfflineCacheManager.getCacheDir(), relativePath)
                }
            }
        }
        return null;
    }

    /**
     * Returns the SDK loading timeout from the common settings, or 0 when none are stored.
     */
    override fun getNiuSDKLoadingTime(): Long {
        val config = NiuServerStorage.getCommonSettings()
        if (config != null) {
            return config.sdkLoadingTimeout
        }
        return 0
    }

    /**
     * Returns the process-gone mode from the common settings, or 0 when none are stored.
     */
    override fun getRenderProcessGoneMode(): Int {
        val config = NiuServerStorage.getCommonSettings()
        if (config != null) {
            return config.webviewProcessGoneMode
        }
        return 0
    }

    /**
     * WebViews whose user agent contains "TTWebView" are left untouched. For the others, software
     * layering is turned on when Build.MODEL exactly equals, case included, any non-blank device
     * type listed in the common settings. Any Throwable is logged.
     */
    override fun initWebView(webView: WebView?) {
       try {
           webView?.run {
               val isTT = isTtWebView(webView)
               NiuLogger.i("LuckyCatNiuConfig", "is ttwebview ${isTT}")
               if (isTT) {
                   return
               }
               val settings = NiuServerStorage.getCommonSettings()
               if (settings != null) {
                   val types = settings.softwareLayerDeviceTypes
                   val currentDeviceType = Build.MODEL
                   NiuLogger.i("LuckyCatNiuConfig", "device type : $currentDeviceType")
                   for (type in types) {
                       if (!type.isNullOrBlank() && currentDeviceType == type) {
                          NiuLogger.i("LuckyCatNiuConfig", "set software layer type")
                          this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                       }
                   }
               }
           }
       } catch (ex: Throwable) {
           NiuLogger.e("LuckyCatNiuConfig", ex.message, ex)
       }
    }

    /**
     * The user-agent check ignores case. A null WebView, null settings or a null user agent all
     * give false.
     */
    private fun isTtWebView(webView: WebView?): Boolean {
        return webView != null && webView.settings?.userAgentString?.contains("TTWebView", true) ?: false
    }
}
