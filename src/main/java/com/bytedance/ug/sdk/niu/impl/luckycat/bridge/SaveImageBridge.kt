/*
 * Downloads an image named by the page through ImageSaver. Once the file is on disk, it copies the
 * image into the gallery and asks the media scanner to index the file. SaveImageCallback carries
 * the bridge context from the start of the download to its end, and the reply is sent from onFail
 * or onSuccess.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ug.sdk.niu.base.log.NiuLogger
import com.bytedance.ug.sdk.niu.impl.util.ImageSaver
import com.bytedance.ug.sdk.share.impl.utils.MediaStoreHelper

class SaveImageBridge {

    companion object

    @BridgeMethod("niuSaveImage")
    fun niuSaveImage(
        @BridgeParam("url") url: String?,
        @BridgeContext bridgeContext: IBridgeContext?,
    ) {
        bridgeContext ?: return

        // An empty or null url fails at once with "url_is_null", and no download is started.
        if (TextUtils.isEmpty(url)) {
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "url_is_null"))
            return
        }

        ImageSaver.getInstance().download(url, SaveImageCallback(bridgeContext))
    }


    /**
     * Each request gets its own callback bound to its own bridge context, so replies from
     * overlapping downloads go to the right caller.
     */
    class SaveImageCallback(private val bridgeContext: IBridgeContext) :
        ImageSaver.DownloadCallback {
        override fun onFail() {
            NiuLogger.debug("niu_js_tag", "error")
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "error"))

        }

        override fun onSuccess(path: String?) {
            NiuLogger.debug("niu_js_tag", "path : $path")
            try {
                // The gallery copy and the scan both use the context's activity. An exception from
                // either one becomes a failure reply, and the success reply is then skipped.
                MediaStoreHelper.saveToGallery(bridgeContext.activity, path, true)
                MediaScannerConnection.scanFile(
                    bridgeContext.activity,
                    arrayOf(path),
                    arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg")),
                    object : MediaScannerConnection.OnScanCompletedListener {
                        override fun onScanCompleted(path: String?, uri: Uri?) {
                        }

                    })
            } catch (ex: Exception) {
                NiuLogger.debug("niu_js_tag", "save error : ${ex.message}")
                bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_FAIL, message = "error"))
                return
            }
            // Success is sent as soon as the scan is requested. The listener is empty, so the
            // reply does not wait for indexing to finish.
            bridgeContext.callback(BridgeResults.createResult(BridgeConstant.RESULT_SUCCESS))
        }

    }

}
