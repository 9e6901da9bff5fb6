// Stand-in for the resource updater's package models: a local channel package and a server update.
package com.bytedance.ies.geckoclient.model

class GeckoPackage(val channel: String) {
    var version: Int = 0
    var dir: String? = null
}

class UpdatePackage(val channel: String, val version: Int, val url: String)
