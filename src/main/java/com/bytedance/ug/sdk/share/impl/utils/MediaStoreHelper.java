/*
 * Publishes a local image or video file as a new MediaStore entry. It first inserts a row
 * describing the file, then streams the file's bytes into that row's output stream. If the copy
 * fails, the row is deleted again, so no empty entry stays behind. insertImage is only a second
 * entry point to the same copy.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file into the gallery (pictures or movies), so other apps can pick it.
 */
public class MediaStoreHelper {
    /**
     * Returns the new gallery entry, or null when the file cannot be read or written.
     */
    public static Uri saveToGallery(Context context, String path, boolean isImage) {
        // A null context, an empty path or a missing file is rejected before any row is inserted,
        // so nothing has to be undone.
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The RELATIVE_PATH column exists only from Android 10 (Q), so it is set only there.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        }
        Uri collection = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop; each write passes only the
            // bytes that read actually filled.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return uri;
        } catch (Exception e) {
            ShareLogger.info("MediaStoreHelper", "save to gallery failed: " + e);
            // Removes the row that was inserted but only partly written, so the gallery keeps no
            // broken entry.
            resolver.delete(uri, null, null);
            return null;
        }
    }

    public static Uri insertImage(Context context, String path, boolean isImage) {
        return saveToGallery(context, path, isImage);
    }
}
