// Stand-in for Fresco's image pipeline: fetches an http(s) or file image on a worker thread and
// decodes it with BitmapFactory.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImagePipeline {
    /**
     * The stub ignores callerContext and starts a new thread for each call, with no caching,
     * whereas Fresco's pipeline runs fetches on its own executors behind memory and disk caches.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request, Object callerContext) {
        final DataSource<CloseableReference<CloseableImage>> source = new DataSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = request.getSourceUri();
                try (InputStream in = "file".equals(uri.getScheme())
                        ? new FileInputStream(uri.getPath()) : new URL(uri.toString()).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + uri);
                    }
                    source.setResult(new CloseableReference<CloseableImage>(new CloseableBitmap(bitmap)));
                } catch (Exception e) {
                    source.setFailure(e);
                }
            }
        }, "image-fetch").start();
        return source;
    }
}
