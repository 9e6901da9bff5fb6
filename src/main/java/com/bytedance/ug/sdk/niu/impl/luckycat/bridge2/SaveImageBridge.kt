/*
 * Saves an image from a page-supplied url to the device. ImageSaver downloads it. On success the
 * returned path is inserted into the media store and handed to the media scanner, and the page
 * gets status 1. A download failure or any exception during insertion or scanning gets status 0
 * with "error". Each path replies once.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.app.Activity
import android.media.MediaScannerConnection
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.ILuckyCatJsBridgeCallback
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.bridge.AbstractJsBridgeHandler
import com.bytedance.ug.sdk.niu.impl.util.ImageSaver
import com.bytedance.ug.sdk.share.impl.utils.MediaStoreHelper
import org.json.JSONObject

class SaveImageBridge(activity: Activity, jsBridgeCallback: ILuckyCatJsBridgeCallback) :
    AbstractJsBridgeHandler(activity, jsBridgeCallback) {

    companion object {
        private const val TAG = "niu_bridge"
    }

    override fun handle(func: String, params: JSONObject, callbackId: String) {
        val url = params.optString("url", "")
        // An empty or absent url is rejected before any download starts.
        if (TextUtils.isEmpty(url)) {
            sendResultMessage(0, "url_is_null", callbackId)
            return
        }
        ImageSaver.getInstance().download(url, object : ImageSaver.DownloadCallback {
            override fun onSuccess(path: String?) {
                NiuLogger.debug(TAG, "path : $path")
                try {
                    MediaStoreHelper.insertImage(activity, path, true)
                    // The scan is requested as JPEG, taken from the "jpeg" extension, whatever the
                    // file actually is. The shared listener ignores its result, so success is
                    // reported without waiting for the scan.
                    MediaScannerConnection.scanFile(
                        activity,
                        arrayOf(path),
                        arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg")),
                        ScanCompletedListener.instance
                    )
                } catch (e: Exception) {
                    NiuLogger.debug(TAG, "save error : ${e.message}")
                    sendResultMessage(0, "error", callbackId)
                    // Returning here keeps the success reply below from also being sent.
                    return
                }
                sendResultMessage(1, null, callbackId)
            }

            override fun onFail() {
                NiuLogger.debug(TAG, "error")
                sendResultMessage(0, "error", callbackId)
            }
        })
    }
}
