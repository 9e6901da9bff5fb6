/*
 * Keeps one cached web page fragment, tagged "niu_cached_content", inside a container view with
 * the same tag in the main activity, so the page can be created hidden ahead of time, shown with a
 * slide-in, hidden with a slide-out and then reused instead of rebuilt. preCreateCachedFragment
 * attaches a hidden stub, showCachedFragment either creates a stub or shows the existing one with
 * new arguments, and hideCachedFragment hides it while leaving it attached. The fragment is found
 * on each call by its tag through the activity's fragment manager, and a weak reference is kept as
 * a fallback for calls made outside the main activity. Each fragment operation first passes an API
 * version gate, and pre-creation is also gated by remote config switches and a device check whose
 * results are memoized for the life of the process.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.bytedance.ug.sdk.luckycat.impl.utils.BrowserUtils
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager
import com.bytedance.ug.sdk.niu.api.view.CachedMoneyStubFragment
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.base.log.SdkInfo
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

object PreloadPageManager {
    private const val TAG = "LuckyCatPreloadPageManager"

    /**
     * Memoized result of checkPreCreateEnabled, meaningful only once preCreateChecked is true.
     */
    private var preCreateEnabled = false
    private var preCreateChecked = false

     /**
      * Shows the cached page for url in the main activity and returns true once a show or replace
      * was committed. False means nothing was shown, including when an unusable stub was found and
      * removed instead. Any exception is printed and also yields false.
      */
     fun showCachedFragment(url: String?,enableNiuLoading: Boolean): Boolean {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"showCachedFragment not match api version")
            return false
        }
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val activity = LifeCycleManager.getInstance().topActivity
        // Only the main activity hosts the cached container, so every other top activity is
        // rejected here.
        if (!NiuSDKConfigManager.getInstance().isMainActivity(activity)) {
            return false
        }
        try {
            // The container is looked up by view tag across the whole window. The transaction
            // places the fragment by container.id, so that view needs an id.
            val container =
                activity?.window?.decorView?.findViewWithTag<ViewGroup>("niu_cached_content")
            if (container != null) {
                if (activity is FragmentActivity) {
                    val fragmentManager = activity.supportFragmentManager
                    var niuCachedFragment = fragmentManager.findFragmentByTag(
                        "niu_cached_content"
                    )
                    // The bundle is built before the branch, so a fresh stub and a reused stub
                    // receive the same url and loading flag.
                    val transaction = fragmentManager.beginTransaction()
                    val bundle = Bundle()
                    bundle.putString("bundle_url", url)
                    BrowserUtils.handleFragmentBundle(bundle, url)
                    bundle.putBoolean("enable_niu_loading",enableNiuLoading)

                    // No fragment exists yet, so a stub is created and slid in. replace also
                    // clears anything else that was in the container.
                    if (niuCachedFragment == null) {
                        niuCachedFragment = CachedMoneyStubFragment()
                        niuCachedFragment.arguments = bundle
                        transaction.setCustomAnimations(NiuSDKConfigManager.getInstance().getSlideInRightAnim(),0)
                        transaction.replace(
                            container.id,
                            niuCachedFragment,
                            "niu_cached_content"
                        )
                        transaction.commitAllowingStateLoss()
                        // The fragment is held weakly, so this singleton never keeps the fragment
                        // or its activity in memory. hideCachedFragment and isCacheFragmentVisible
                        // read it back.
                        niuCachedFragmentRef = WeakReference(niuCachedFragment)
                        return true
                    } else if (niuCachedFragment is CachedMoneyStubFragment){
                        // A stub with no real fragment or no real url cannot be reused. It is
                        // removed and the reference is dropped, and returning false reports that
                        // nothing was shown.
                        if (niuCachedFragment.realFragment == null || TextUtils.isEmpty(niuCachedFragment.realFragmentUrl)) {
                            val ft = fragmentManager.beginTransaction()
                            ft.remove(niuCachedFragment)
                            ft.commitAllowingStateLoss()
                            niuCachedFragmentRef = null
                            return false
                        }
                        val ft = fragmentManager.beginTransaction()
                        // New arguments replace the old ones so the stub sees this call's url and
                        // loading flag. Only an enter animation is set, because nothing is
                        // leaving.
                        niuCachedFragment.arguments = bundle
                        ft.setCustomAnimations(NiuSDKConfigManager.getInstance().getSlideInRightAnim(),0)
                        ft.show(niuCachedFragment)
                        ft.commitAllowingStateLoss()
                        niuCachedFragmentRef = WeakReference(niuCachedFragment)
                        return true
                    } else {
                        return false
                    }
                }
            }
        } catch (e: Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
        return false
    }

    /**
     * Set by both create paths and by a reuse in showCachedFragment. It is cleared only when an
     * unusable stub is removed, and otherwise empties itself once the fragment is collected.
     */
    private var niuCachedFragmentRef: WeakReference<Fragment>? = null

     /**
      * Hides the cached fragment without removing it, so a later showCachedFragment can reuse it.
      * A passed activity takes precedence over the top activity, so a caller can hide from an
      * activity that is no longer on top.
      */
     fun hideCachedFragment(actAny: Activity?) {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"hideCachedFragment not match api version")
            return
        }
        val activity = actAny?:LifeCycleManager.getInstance().topActivity
        try {
            NiuLogger.i(TAG, "hideCachedFragment")
            if (NiuSDKConfigManager.getInstance().isMainActivity(activity)) {
                var fragmentManager : FragmentManager?  = null
                if (activity is FragmentActivity) {
                    fragmentManager = activity.supportFragmentManager
                }
                if (fragmentManager != null) {
                    val niuCachedFragment = fragmentManager.findFragmentByTag(
                        "niu_cached_content"
                    )
                    if (niuCachedFragment != null) {
                        val ft: FragmentTransaction = fragmentManager.beginTransaction()
                        // Only an exit animation is set, taken from the slide-out animation in
                        // config.
                        ft.setCustomAnimations(0,NiuSDKConfigManager.getInstance().getSlideOutRightAnim())
                        ft.hide(niuCachedFragment)
                        ft.commitAllowingStateLoss()
                        NiuLogger.d(TAG, "real hideCachedFragment")
                    }
                }
                // This returns even when no fragment was found, so the weak-reference path runs
                // only for a non-main activity.
                return
            }

            // Fallback for a non-main activity: the fragment manager is reached through the
            // referenced fragment's own activity. The fragment is still looked up by tag rather
            // than hiding the referenced instance directly.
            val fragment = niuCachedFragmentRef?.get()
            if (fragment != null && fragment is CachedMoneyStubFragment) {
                var fragmentManager : FragmentManager?  = null
                fragmentManager = fragment.activity?.supportFragmentManager
                if (fragmentManager != null) {
                    val niuCachedFragment = fragmentManager.findFragmentByTag(
                        "niu_cached_content"
                    )
                    if (niuCachedFragment != null) {
                        val ft: FragmentTransaction = fragmentManager.beginTransaction()
                        ft.setCustomAnimations(0,NiuSDKConfigManager.getInstance().getSlideOutRightAnim())
                        ft.hide(niuCachedFragment)
                        ft.commitAllowingStateLoss()
                        NiuLogger.d(TAG, "real hideCachedFragment")
                    }
                }
                return
            }
        } catch (e: Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
    }

    /**
     * Attaches a hidden stub ahead of use so its page can load before showCachedFragment reveals
     * it. Returns true if a stub was added or one already existed. Returns false if a gate fails,
     * the container or a FragmentActivity is missing, or an exception occurs.
     */
    fun preCreateCachedFragment(url: String?, enableNiuLoading: Boolean): Boolean {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"preCreateCachedFragment not match api version")
            return false
        }
        // Both the remote pre-create switch and keep-alive must be on before anything is attached.
        if (!isPreCreateEnabled()) {
            return false
        }
        if (!isKeepAliveEnabled()) {
            return false
        }
        val activity = LifeCycleManager.getInstance().topActivity
        if (!NiuSDKConfigManager.getInstance().isMainActivity(activity)) {
            return false
        }
        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            NiuLogger.i(TAG,"preCreateCachedFragment")
            // Without the tagged container there is nowhere to attach, so pre-creation is skipped.
            val container =
                activity?.window?.decorView?.findViewWithTag<ViewGroup>("niu_cached_content")
                    ?: return false
            if (activity is FragmentActivity) {
                val fragmentManager = activity.supportFragmentManager
                var niuCachedFragment = fragmentManager.findFragmentByTag(
                    "niu_cached_content"
                )
                if (niuCachedFragment == null) {
                    niuCachedFragment = CachedMoneyStubFragment()
                    val bundle = Bundle()
                    bundle.putString("bundle_url", url)
                    // preload_webview marks this stub as created in the background, which the
                    // bundle built in showCachedFragment does not set.
                    bundle.putBoolean("preload_webview", true)
                    bundle.putBoolean("enable_niu_loading",enableNiuLoading)
                    BrowserUtils.handleFragmentBundle(bundle, url)
                    niuCachedFragment.arguments = bundle
                    // The reference is stored before the commit. commitAllowingStateLoss only
                    // schedules the transaction, so the fragment is not attached yet at this
                    // point.
                    niuCachedFragmentRef = WeakReference(niuCachedFragment)

                    val transaction = fragmentManager.beginTransaction()
                    transaction.replace(
                        container.id,
                        niuCachedFragment,
                        "niu_cached_content"
                    )
                    // Replacing and then hiding in one transaction attaches the fragment so its
                    // lifecycle runs, while it never becomes visible.
                    transaction.hide(niuCachedFragment)
                    transaction.commitAllowingStateLoss()
                    NiuLogger.d(TAG, "preCreateCachedFragment real fragment")
                }
                // An existing stub is left as it is, visible or not, and still counts as success.
                return true
            }
        } catch (e: Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
        return false
    }

    /**
     * Returns the real url held by the cached stub in the main activity. It returns an empty
     * string when the gate fails, when there is no stub, or on an exception.
     */
    fun getCachedFragmentUrl(): String {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"preCreateCachedFragment not match api version")
            return ""
        }
        val activity = LifeCycleManager.getInstance().topActivity
        if (!NiuSDKConfigManager.getInstance().isMainActivity(activity)) {
            return ""
        }
        try {
            if (activity is FragmentActivity) {
                val fragmentManager = activity.supportFragmentManager
                val fragment = fragmentManager?.findFragmentByTag(
                    "niu_cached_content"
                )
                if (fragment != null && fragment is CachedMoneyStubFragment) {
                    return fragment.realFragmentUrl
                }
            }
        } catch (e: Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
        return ""
    }

    /**
     * Gives the stub the first chance at back; true means it consumed the press. Unlike the other
     * lookups, this one needs only a FragmentActivity on top, not the main activity.
     */
    fun handleCachedBackPress(): Boolean {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"preCreateCachedFragment not match api version")
            return false
        }
        try {
            val activity = LifeCycleManager.getInstance().topActivity
            return if (activity is FragmentActivity) {
                val fragmentManager = activity.supportFragmentManager
                val fragment = fragmentManager?.findFragmentByTag(
                    "niu_cached_content"
                )
                if (fragment != null && fragment is CachedMoneyStubFragment) {
                    fragment.onBackPressed()
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
        return false
    }

     /**
      * Computes the pre-create decision once and then returns it for the life of the process. A
      * false result reached before SDK init or task activation therefore stays false even after
      * both become true.
      */
     fun isPreCreateEnabled(): Boolean {
        if (!preCreateChecked) {
            preCreateEnabled = checkPreCreateEnabled()
            preCreateChecked = true
        }
        return preCreateEnabled
    }


    /**
     * This check is not cached itself and rereads state and config on each call. Its device part
     * goes through the memoized isPreloadAllowed.
     */
    fun checkPreCreateEnabled(): Boolean {
        if (!NiuSDK.isNiuSDKInited()) {
            NiuLogger.i(TAG, "not init sdk disable pre create page ")
            return false
        }
        if (!LuckyCatNiuConfig.isNiuTaskActive()) {
            NiuLogger.i(TAG, "not activated disable pre create page")
            return false
        }

        // A missing or non-object config becomes an empty object, so every switch falls back to
        // its default of false.
        val json = StorageUtil.getConfig("secondary_perf_switch", null, null) as? JSONObject ?: JSONObject()

        val enablePreCreatePage = json.optBoolean("enable_secondary_preload_webview", false)
        NiuLogger.i(TAG, "enablePreCreatePage $enablePreCreatePage")
        if (!enablePreCreatePage) {
            return false
        }
        return isPreloadAllowed()
    }


    private var preloadDeviceChecked = false
    private var preloadDeviceAllowed = false
    /**
     * Memoizes the device check. getKeepAlivePath shares this same result.
     */
    private fun isPreloadAllowed(): Boolean {
        return if (!preloadDeviceChecked) {
            preloadDeviceChecked = true
            preloadDeviceAllowed = computePreloadAllowed()
            preloadDeviceAllowed
        } else {
            preloadDeviceAllowed
        }
    }

    /**
     * Decides whether this device may preload, using the secondary_perf_switch config. A score
     * floor, a model block list or an OS API block list can each refuse.
     */
    private fun computePreloadAllowed(): Boolean {
        // 获取配置
        val json = StorageUtil.getConfig("secondary_perf_switch", null, null) as? JSONObject ?: JSONObject()
        // 分数限制
        if (HostAppConfig.hasRequestDeviceInfo()) {
            // A missing floor defaults to 0, which passes any score that is not negative.
            val scoreLimit = json.optInt("preload_score_down", 0)
            val deviceScore = HostAppConfig.getDeviceScore()
            NiuLogger.i(TAG, "enablePreCreatePage cur score $deviceScore score down $scoreLimit")
            // The floor is on a scale 1000 times the device score. With preload_score_down 6000, a
            // score of 5 gives 5000 and is refused, while a score of 6 gives 6000 and passes.
            if (scoreLimit > deviceScore * 1000) {
                return false
            }
        }
        // 型号限制
        val blockList = json.optJSONArray("preload_block_list") ?: JSONArray()
        // Entries are trimmed and compared ignoring case, and blank entries are skipped. For
        // example, an entry " ABC-100 " blocks a device whose model is "abc-100".
        val curDeviceType = Build.MODEL
        NiuLogger.i(
            TAG,
            "enablePreCreatePage cur device type : $curDeviceType block list : ${blockList.length()} list : $blockList"
        )
        for (i in 0 until blockList.length()) {
            val typeStr = blockList.optString(i) ?: ""
            if (typeStr.isNotBlank() && typeStr.trim().equals(curDeviceType, true)) {
                return false
            }
        }

        // api 版本限制
        val blockAdrOsApi = json.optJSONArray("preload_block_os_version_adr") ?: JSONArray()
        val curAdrOsSdk = Build.VERSION.SDK_INT
        NiuLogger.i(
            TAG,
            "enablePreCreatePage cur sdk list $curAdrOsSdk block api list : $blockAdrOsApi"
        )
        for (i in 0 until blockAdrOsApi.length()) {
            // Entries are strings parsed as integers, so "30" blocks devices on API level 30. An
            // entry that does not parse is logged and skipped rather than refusing the device.
            val sdkVer = blockAdrOsApi.optString(i)
            try {
                if (sdkVer.toInt() == curAdrOsSdk) {
                    return false
                }
            } catch (e: Throwable) {
                NiuLogger.e(TAG, e.message, e)
            }
        }

        return true
    }

    /**
     * Returns keep_alive_path from the secondary_keep_alive config only when enable_keep_alive is
     * true and the device passes the memoized preload check. Otherwise, or on any exception, it
     * returns an empty string.
     */
    fun getKeepAlivePath(): String {
        try {
            val value = StorageUtil.getConfig("secondary_keep_alive", null, null)

            val json = value as? JSONObject ?: JSONObject()
            val enableKeepLive = json.optBoolean("enable_keep_alive",false)
            NiuLogger.i(TAG,"enableKeepLivePage $enableKeepLive")
            if (!enableKeepLive || !isPreloadAllowed()) {
                return ""
            }

             return json.optString("keep_alive_path","")
        } catch (ex: Throwable) {
            ThrowableExtension.printStackTrace(ex)
            NiuLogger.e(TAG, ex.message,ex)
        }
        return ""
    }

    /**
     * Reads only the flag, without the device check that getKeepAlivePath applies, and rereads it
     * on every call.
     */
    fun isKeepAliveEnabled(): Boolean {
        try {
            val value = StorageUtil.getConfig("secondary_keep_alive", null, null)

            val json = value as? JSONObject ?: JSONObject()
            return json.optBoolean("enable_keep_alive",false)
        } catch (ex: Throwable) {
            ThrowableExtension.printStackTrace(ex)
            NiuLogger.e(TAG, ex.message,ex)
        }
        return false
    }

    /**
     * -1 means the version has not been read yet; isApiVersionSupported fills it in.
     */
    private var cachedApiVersion = -1

    /**
     * Uses the weak reference rather than a tag lookup, so it answers false once the fragment has
     * been collected or the reference cleared. Otherwise it asks the stub itself whether it is
     * visible.
     */
    fun isCacheFragmentVisible(): Boolean {
        if (!isApiVersionSupported()) {
            NiuLogger.i(TAG,"isCacheFragmentShow not match api version")
            return false
        }
        try {
            val fragment = niuCachedFragmentRef?.get()
            if (fragment != null && fragment is CachedMoneyStubFragment) {
                return fragment.isSafeVisible()
            }
        } catch (e : Throwable) {
            ThrowableExtension.printStackTrace(e)
        }
        return false
    }

    /**
     * Reads the SDK api version code and caches it once it is not negative. Every cached-fragment
     * operation requires a code of at least 220010.
     */
    fun isApiVersionSupported(): Boolean {
        if (cachedApiVersion < 0) {
            cachedApiVersion = SdkInfo.getApiVersionCode()
        }
        return cachedApiVersion >= 220010
    }

}
