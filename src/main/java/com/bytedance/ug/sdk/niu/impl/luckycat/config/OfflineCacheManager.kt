/*
 * Lazily builds two offline caches with the same settings and different roots. The web cache reads
 * from the Gecko resource directory. The bundle cache reads from the build-in base directory,
 * which is where bundled zips are unpacked. URL prefixes are compiled once, when each cache is
 * created, so later config changes do not reach an existing instance. Both source checks report
 * every type as ready.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import com.bytedance.ies.weboffline.IESOfflineCache
import com.bytedance.ies.weboffline.IOfflineSourceCheck
import java.util.regex.Pattern

object OfflineCacheManager {

    private var webCache: IESOfflineCache? = null
    private var bundleCache: IESOfflineCache? = null

    fun getWebCache(): IESOfflineCache? {
        if (webCache == null) {
            webCache = IESOfflineCache.create(getCacheDir())
                .setEnable(isEnabled()).setCachePrefix(getCachePrefixes())
                    .setOfflineSourceCheck(SecondarySourceCheck)
        }
        return webCache
    }

    fun getBundleCache(): IESOfflineCache? {
        if (bundleCache == null) {
            bundleCache = IESOfflineCache
                .create(GeckoHelper.instance.getBuildInBaseDir()).setEnable(isEnabled())
                .setCachePrefix(getCachePrefixes()).setOfflineSourceCheck(PrimarySourceCheck)
        }

        return bundleCache
    }

    private object PrimarySourceCheck : IOfflineSourceCheck {
        override fun isSourceReady(type: String): Boolean = OfflineCacheManager.isSourceReady(type)
    }

    private object SecondarySourceCheck : IOfflineSourceCheck {
        override fun isSourceReady(type: String): Boolean = OfflineCacheManager.isSourceReady(type)
    }

    fun getCacheDir() = GeckoHelper.instance.getGeckoResDir()

    /**
     * Each configured prefix is compiled as a regular expression. An invalid pattern throws from
     * Pattern.compile and aborts cache creation.
     */
    fun getCachePrefixes(): List<Pattern> {
        val result: MutableList<Pattern> = ArrayList()
        for (pattern in ChannelConfig.getOfflinePrefixes()) {
            result.add(Pattern.compile(pattern))
        }
        return result
    }

    private fun isEnabled() = true

    private fun isSourceReady(type: String): Boolean = true
}
