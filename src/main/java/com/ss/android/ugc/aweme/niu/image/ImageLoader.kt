/*
 * Fetches an image through the Fresco pipeline and hands it to a listener as a plain Bitmap.
 * loadBitmap builds a progressive request from the URL and subscribes an ImageSubscriber. Because
 * of CallerThreadExecutor, the subscriber's callbacks run directly on whichever thread the
 * pipeline delivers on. The subscriber waits for the finished result, then either copies the
 * bitmap or reports a failure. It then closes the pipeline reference and clears the listener, so
 * later deliveries reach no one.
 */
package com.ss.android.ugc.aweme.niu.image

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

object ImageLoader {

    fun loadBitmap(url: String?, listener: ImageListener) {
        if (url == null) return
        val imageSubscriber = ImageSubscriber(listener)
        val imageRequestBuilder: ImageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build()
        Fresco.getImagePipeline().fetchDecodedImage(imageRequestBuilder,null)
            .subscribe(imageSubscriber, CallerThreadExecutor.getInstance())
    }

    // Delivers at most one result, then drops the listener
    class ImageSubscriber(private var listener: ImageListener?): BaseDataSubscriber<CloseableReference<CloseableImage>>() {
        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // Progressive rendering can deliver intermediate results before the data source
            // finishes; these are skipped so that only the final image is reported.
            if (!dataSource.isFinished) return
            val result = dataSource.result
            val closeableImage = result?.get()
            // A null result or an image that is not a bitmap is reported as a failure. The listeners
            // keep the bitmap past this call, so they get a copy that outlives the closed reference.
            val bitmap = if (closeableImage is CloseableBitmap) closeableImage.underlyingBitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) } else null
            if (bitmap != null) {
                listener?.onBitmapLoaded(bitmap)
            } else {
                listener?.onLoadFailed("result is not CloseableBitmap")
            }
            // Closing the reference after the copy is taken releases the pipeline's hold on the
            // decoded image; closeSafely also accepts a null result.
            CloseableReference.closeSafely(result)
            listener = null
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // If the failure cause or its message is missing, the listener receives "empty error
            // msg" instead.
            listener?.onLoadFailed(dataSource.failureCause?.message?:"empty error msg")
            listener = null
        }
    }

    interface ImageListener {
        fun onBitmapLoaded(bitmap: Bitmap)
        fun onLoadFailed(errorMsg: String)
    }
}
