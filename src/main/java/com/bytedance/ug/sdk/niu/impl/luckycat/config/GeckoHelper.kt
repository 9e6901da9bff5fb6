package com.bytedance.ug.sdk.niu.impl.luckycat.config

import com.bytedance.ies.geckoclient.GeckoClient
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager
import java.io.File

/**
 * Where offline resources live: Gecko packages under files/niu_gecko/<access key>/<channel>, the
 * unzipped built-in assets under files/niu_buildin. The Gecko client is made on first use.
 */
object GeckoHelper {

    @JvmField
    val instance: GeckoHelper = this

    private const val ACCESS_KEY = "niu2021"

    private var client: GeckoClient? = null

    fun getAccessKey(): String = ACCESS_KEY

    private fun filesDir(): File = NiuSDKConfigManager.getInstance().context.filesDir

    fun getGeckoResDir(): String = File(File(filesDir(), "niu_gecko"), ACCESS_KEY).path

    fun getBuildInBaseDir(): String = File(filesDir(), "niu_buildin").path

    /**
     * The Gecko copy of a resource when there is one, else the built-in copy, else "".
     */
    fun resolveResourcePath(relativePath: String): String {
        return listOf(getGeckoResDir(), getBuildInBaseDir()).map { File(it, relativePath) }
            .firstOrNull { it.exists() }?.path ?: ""
    }

    @Synchronized
    fun getNormalGeckoClient(): GeckoClient? {
        if (client == null) {
            val config = NiuSDKConfigManager.getInstance()
            val context = config.context ?: return null
            client = GeckoClient.Builder(context, ACCESS_KEY, config.appVersionName ?: "", config.deviceId ?: "")
                .setResRootDir(File(filesDir(), "niu_gecko").path)
                .setNetworkImpl(NetworkImpl())
                .setGeckoListener(LuckyCatGeckoManager)
                .build()
        }
        return client
    }
}
