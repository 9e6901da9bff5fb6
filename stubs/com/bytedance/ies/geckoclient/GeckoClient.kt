// Stand-in for the resource updater: keeps one package per channel under
// <resRoot>/<accessKey>/<channel>/ (its version in a ".version" file), asks the update server which
// channels have a newer version, downloads each zip through the app's INetwork and unzips it in
// place, reporting every step to the listener.
package com.bytedance.ies.geckoclient

import android.content.Context
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.bytedance.ies.geckoclient.model.UpdatePackage
import com.bytedance.ies.geckoclient.network.INetwork
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

class GeckoClient private constructor(private val builder: Builder) {

    private val packages = LinkedHashMap<String, GeckoPackage>()
    private val executor = Executors.newSingleThreadExecutor()
    private val root = File(builder.resRootDir, builder.accessKey)

    init {
        root.listFiles()?.filter { it.isDirectory }?.forEach { packages[it.name] = load(it.name) }
    }

    private fun load(channel: String) = GeckoPackage(channel).also {
        val dir = File(root, channel)
        it.dir = dir.path
        it.version = File(dir, ".version").takeIf { f -> f.exists() }?.readText()?.trim()?.toIntOrNull() ?: 0
    }

    @Synchronized
    fun addGeckoPackage(pkg: GeckoPackage) {
        packages.getOrPut(pkg.channel) { pkg }
    }

    @Synchronized
    fun getPackageInfo(channel: String): GeckoPackage? = packages[channel]?.takeIf { it.version > 0 }

    @Synchronized
    fun clearPackageByChannel(channel: String, listener: IGeckoListener?) {
        File(root, channel).deleteRecursively()
        packages[channel]?.version = 0
        listener?.onLocalInfoUpdate(packages.values.toMutableList())
    }

    fun checkUpdate(vararg channels: String) {
        val listener = builder.listener
        executor.execute {
            val requested = synchronized(this) { channels.map { packages.getOrPut(it) { load(it) } }.toMutableList() }
            val updates: MutableList<UpdatePackage>
            try {
                val body = JSONObject().put("access_key", builder.accessKey).put("app_version", builder.appVersion)
                    .put("device_id", builder.deviceId)
                    .put("channels", JSONArray(requested.map { JSONObject().put("channel", it.channel).put("local_version", it.version) }))
                val answer = JSONObject(builder.network?.doPost("https://${builder.apiHost}/gecko/server/v2/package", body.toString()) ?: "")
                val list = answer.optJSONObject("data")?.optJSONArray("packages") ?: JSONArray()
                updates = (0 until list.length()).map { list.getJSONObject(it) }
                    .map { UpdatePackage(it.getString("channel"), it.getInt("version"), it.getString("url")) }.toMutableList()
            } catch (e: Exception) {
                listener?.onCheckServerVersionFail(requested, e)
                return@execute
            }
            listener?.onCheckServerVersionSuccess(requested, updates)
            updates.forEachIndexed { id, update -> install(id, update, listener) }
        }
    }

    private fun install(id: Int, update: UpdatePackage, listener: IGeckoListener?) {
        val pkg = synchronized(this) { packages.getOrPut(update.channel) { load(update.channel) } }
        listener?.onStartDownload(pkg, false)
        val zip = File(root, "${update.channel}.zip")
        zip.parentFile?.mkdirs()
        if (builder.network?.downloadFile(update.url, zip.path) != true) {
            return listener?.onDownloadPackageFail(id, pkg, Exception("download failed: ${update.url}")) ?: Unit
        }
        listener?.onDownloadPackageSuccess(id, pkg)
        try {
            val dir = File(root, update.channel)
            dir.deleteRecursively()
            ZipInputStream(zip.inputStream()).use { zin ->
                generateSequence { zin.nextEntry }.forEach { entry ->
                    val out = File(dir, entry.name)
                    if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw SecurityException("bad entry ${entry.name}")
                    if (entry.isDirectory) out.mkdirs() else out.apply { parentFile?.mkdirs() }.outputStream().use { zin.copyTo(it) }
                }
            }
            File(dir, ".version").writeText(update.version.toString())
            synchronized(this) { pkg.version = update.version; pkg.dir = dir.path }
            listener?.onActivatePackageSuccess(id, pkg)
        } catch (e: Exception) {
            listener?.onActivatePackageFail(id, pkg, e)
        } finally {
            zip.delete()
        }
    }

    class Builder(val context: Context, val accessKey: String, val appVersion: String, val deviceId: String) {
        var apiHost: String = "gecko.example"
        var resRootDir: String = context.filesDir.path
        var network: INetwork? = null
        var listener: IGeckoListener? = null

        fun setApiHost(host: String) = apply { apiHost = host }
        fun setResRootDir(dir: String) = apply { resRootDir = dir }
        fun setNetworkImpl(impl: INetwork) = apply { network = impl }
        fun setGeckoListener(l: IGeckoListener) = apply { listener = l }
        fun build() = GeckoClient(this)
    }
}
