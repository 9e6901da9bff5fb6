/*
 * Implements the SDK's share hooks using the host's download manager and the Fresco-based image
 * loader. A download is enqueued with a target path built from the directory and the file name. An
 * adapter then posts start, progress, failure, cancel and success to the SDK callback through the
 * main handler, while pause and restart are only logged. Cancellation is keyed by URL. Image
 * requests go through ImageLoader, with an adapter that maps its two outcomes onto the SDK
 * callback.
 */
package com.ss.android.ugc.aweme.niu

import android.graphics.Bitmap
import com.bytedance.ug.sdk.niu.api.callback.IDownloadCallback
import com.bytedance.ug.sdk.niu.api.callback.IImageCallback
import com.bytedance.ug.sdk.niu.api.config.INiuSDKShareConfig
import com.ss.android.ugc.aweme.legacy.download.IesDownloadManagerHolder
import com.ss.android.ugc.aweme.niu.image.ImageLoader
import com.ss.android.ugc.iesdownload.IesDownloadError
import com.ss.android.ugc.iesdownload.IesDownloadRequest
import com.ss.android.ugc.iesdownload.interfaces.IesDownloadCancelListener
import com.ss.android.ugc.iesdownload.interfaces.IesDownloadEnqueueListener

class NiuShareConfig : INiuSDKShareConfig {
    // Not used by any member
    private val lock = Any()

    override fun onDownloadFile(
        fileName: String?,
        fileDir: String?,
        downloadUrl: String?,
        callback: IDownloadCallback?
    ) {
        NiuLog.i("NiuDepend", "onDownloadFile fileName = $fileName  fileDir = $fileDir url = $downloadUrl")
        // The target path is the directory and the name joined by a slash, so "/sdcard/niu" and
        // "a.zip" give "/sdcard/niu/a.zip". The adapter is tied to this one request, so its events
        // reach only this callback.
        IesDownloadManagerHolder.enqueue(
            IesDownloadRequest.Builder()
                .url(downloadUrl)
                .filePath("$fileDir/$fileName")
                .build(),
            DownloadListenerAdapter(callback)
        )

    }

    override fun onCancelDownload(fileName: String?, fileDir: String?, downloadUrl: String?) {
        NiuLog.i("NiuDepend", "onCancel fileName = $fileName  fileDir = $fileDir url = $downloadUrl")
        // The download is identified by URL alone; the file name and directory only appear in the
        // log. The result goes to DownloadCancelListener, which logs a successful cancel.
        IesDownloadManagerHolder.cancel(downloadUrl, DownloadCancelListener())

    }

    override fun getImageBitmap(imageUrl: String?, callback: IImageCallback?) {
        // A null imageUrl makes ImageLoader return before subscribing, so neither adapter method
        // runs and the SDK callback gets no result.
        ImageLoader.loadBitmap(
            imageUrl, ImageCallbackAdapter(
                callback
            )
        )
    }

    override fun getQrDecodeStr(urlString: String?): String {
        return ""
    }

    class ImageCallbackAdapter(
        val callback: IImageCallback?
    ): ImageLoader.ImageListener {
        override fun onBitmapLoaded(bitmap: Bitmap) {
            callback?.onSuccess(bitmap)
        }

        override fun onLoadFailed(errorMsg: String) {
            // onFailed is called without the error text that ImageLoader supplies.
            callback?.onFailed()
        }
    }

    class DownloadCancelListener : IesDownloadCancelListener {

        override fun onCancel() {
            NiuLog.i("NiuDepend", "onCancel cancel")
        }

        override fun onError(error: IesDownloadError) {
        }
    }

    // Relays download events to the SDK callback on the handler's thread
    class DownloadListenerAdapter(
        val callback: IDownloadCallback?
    ) : IesDownloadEnqueueListener {

        override fun onCancel() {
            NiuLog.i("NiuDepend", "onDownload cancel")
            NiuHostHolder.mainHandler.post {
                callback?.onCanceled()
            }
        }

        override fun onError(error: IesDownloadError) {
            NiuLog.i("NiuDepend", "onDownload error message = $error")
            NiuHostHolder.mainHandler.post {
                // The download error reaches the SDK only as a Throwable that carries its message.
                callback?.onFailed(Throwable(error.message))
            }
        }

        override fun onDownloadStart(id: Int) {
            NiuLog.i("NiuDepend", "onDownload start id = $id")
            NiuHostHolder.mainHandler.post {
                callback?.onStart()
            }
        }

        override fun onDownloadProgress(progress: Int, cacheSize: Long, totalSize: Long) {
            NiuLog.i("NiuDepend", "onDownload progress = $progress")
            NiuHostHolder.mainHandler.post {
                callback?.onProgress(progress)
            }
        }

        /**
         * Restart and pause produce log lines only; no SDK callback method is invoked for them.
         */
        override fun onDownloadRestart() {
            NiuLog.i("NiuDepend", "onDownloadRestart   ")
        }

        override fun onDownloadPause() {
            NiuLog.i("NiuDepend", "onDownloadPause")
        }

        override fun onDownloadSuccess(file: String) {
            NiuLog.i("NiuDepend", "onDownload success")
            NiuHostHolder.mainHandler.post {
                callback?.onSuccessed()
            }
        }
    }
}
