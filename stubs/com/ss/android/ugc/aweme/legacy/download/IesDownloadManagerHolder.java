// Stand-in for the host app's IES downloader: each URL is fetched over HTTP into its file on a
// worker thread; a cancel by URL stops it between chunks.
package com.ss.android.ugc.aweme.legacy.download;

import com.ss.android.ugc.iesdownload.IesDownloadError;
import com.ss.android.ugc.iesdownload.IesDownloadRequest;
import com.ss.android.ugc.iesdownload.interfaces.IesDownloadCancelListener;
import com.ss.android.ugc.iesdownload.interfaces.IesDownloadEnqueueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IesDownloadManagerHolder {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<String, AtomicBoolean> RUNNING = new ConcurrentHashMap<>();

    public static void enqueue(final IesDownloadRequest request, final IesDownloadEnqueueListener listener) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        RUNNING.put(request.getUrl(), cancelled);
        final int id = IDS.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(request.getFilePath());
                try {
                    listener.onDownloadStart(id);
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    long total = connection.getContentLengthLong();
                    File dir = target.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled.get()) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            listener.onDownloadProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                        }
                    }
                    if (cancelled.get()) {
                        target.delete();
                        listener.onCancel();
                    } else {
                        listener.onDownloadSuccess(target.getAbsolutePath());
                    }
                } catch (Exception e) {
                    target.delete();
                    listener.onError(new IesDownloadError(e.getMessage()));
                } finally {
                    RUNNING.remove(request.getUrl(), cancelled);
                }
            }
        }, "ies-download-" + id).start();
    }

    public static void cancel(String url, IesDownloadCancelListener listener) {
        AtomicBoolean cancelled = url != null ? RUNNING.get(url) : null;
        if (cancelled == null) {
            listener.onError(new IesDownloadError("no download for " + url));
            return;
        }
        cancelled.set(true);
        listener.onCancel();
    }
}
