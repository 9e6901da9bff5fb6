// Stand-in for the resource updater's network contract, implemented by the activity SDK.
package com.bytedance.ies.geckoclient.network

import android.util.Pair

interface INetwork {
    fun doPost(url: String?, postParams: MutableList<Pair<String, String>?>?): String
    fun doPost(url: String?, json: String?): String?
    fun doGet(url: String?): String?
    fun downloadFile(url: String?, savePath: String?): Boolean
}
