/*
 * Enqueues an APK download into the app's external Download folder through the system
 * DownloadManager and returns the download id. It returns -1 when the activity is null, the url is
 * empty or anything throws.
 */
package com.bytedance.ug.sdk.niu.impl.auto;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

/**
 * Hands a package download to the system download manager.
 */
public class AutoDownloader {

    public static long start(Activity activity, String url, String fileName, String title, String iconUrl, String extra) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            // extra becomes the description shown with the download; iconUrl is only logged.
            request.setDescription(extra);
            request.setMimeType("application/vnd.android.package-archive");
            // The notification shows while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Without a file name, the url's last path segment is used, e.g. a url ending in
            // /apk/app.apk saves as app.apk.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                    TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName);
            long id = manager.enqueue(request);
            NiuLogger.info("AutoDownloader", "start() " + url + " id = " + id + ", icon = " + iconUrl);
            return id;
        } catch (Throwable t) {
            NiuLogger.error("AutoDownloader", "start() " + t.getMessage());
            return -1;
        }
    }
}
