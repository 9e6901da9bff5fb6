/*
 * download runs on one background thread. It looks up the cache path for the URL and fetches the
 * file only if it is not there yet. answer then posts onSuccess with the path, or onFail, to the
 * main thread. fetch streams the body into a ".part" file beside the target and renames it only
 * after the whole body is written. The executor has a single thread, so requests run one after
 * another, and a second call for the same URL finds the file if the first call saved it.
 */
package com.bytedance.ug.sdk.niu.impl.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image once into the SDK's image cache (ImageLoader.getStorePath) and answers on the
 * main thread.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";

    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFail();
    }

    private static final ImageSaver INSTANCE = new ImageSaver();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageSaver getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final DownloadCallback callback) {
        // A null or empty URL fails at once, with the answer still posted to the main thread.
        if (TextUtils.isEmpty(url)) {
            answer(callback, null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(ImageLoader.getStorePath(url));
                if (!file.exists()) {
                    fetch(url, file);
                }
                // Success means the file exists afterwards, which covers both a cache hit and a
                // fetch that ended in the rename.
                answer(callback, file.exists() ? file.getAbsolutePath() : null);
            }
        });
    }

    private void fetch(String url, File file) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Creates the cache folder if needed before anything is written into it.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 ends the fetch before the .part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                NiuLogger.i(TAG, "download failed, code " + connection.getResponseCode() + ", url " + url);
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            part.renameTo(file);
        } catch (Exception e) {
            NiuLogger.e(TAG, "download failed, url " + url, e);
            // Removes the partial file so an interrupted download does not stay next to the cache
            // entry.
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void answer(final DownloadCallback callback, final String path) {
        // Without a callback the result is dropped, but a fetched file stays in the cache.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    callback.onSuccess(path);
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
