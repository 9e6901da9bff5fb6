/*
 * Static helpers that the share flow and executors call at the end of a share. finish logs and
 * reports a ShareResult. openChannel copies the text to the clipboard and launches the channel's
 * app. withStoragePermission runs gallery writes only after the host's permission requester allows
 * them. saveBitmap stores an image in the gallery. Each report goes through the content's event
 * reporter and is skipped when the content has none.
 */
package com.bytedance.ug.sdk.share.impl.share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.bytedance.ug.sdk.share.api.PermissionRequester;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareErrorType;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.callback.PermissionCallback;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.util.ShareOpenUtils;
import com.bytedance.ug.sdk.share.impl.utils.AppUtils;
import com.bytedance.ug.sdk.share.impl.utils.MediaStoreHelper;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The steps every share ends with: keep the media in the gallery, put the text on the clipboard,
 * open the channel's app and report the result.
 */
public class ShareActions {
    private static final String TAG = "ShareActions";

    /**
     * The result is logged even when the content has no event reporter; only the report is skipped
     * then.
     */
    public static void finish(ShareContent content, int code, String message) {
        ShareLogger.info(TAG, "share finished, code " + code + ", " + message);
        if (content.getEventReporter() != null) {
            content.getEventReporter().reportResult(new ShareResult(code, message));
        }
    }

    /**
     * The text goes to the clipboard, then the channel's app is opened; the album channels have
     * no app, so saving was the share.
     */
    public static boolean openChannel(Activity activity, ShareContent content, String text) {
        // The clipboard is set before the app launch, so the text is already there when the
        // channel opens. The channel is still opened when no clipboard service is found.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
        }
        ShareChannelType type = content.getShareChanelType();
        // With no channel type or no package name this returns true, so callers report
        // CODE_SUCCESS without launching anything.
        if (type == null || type.mPackageName == null) {
            return true;
        }
        // getLaunchIntentForPackage gives null when the package has no launch entry, for example
        // when it is not installed. That returns false, and callers report it as a failure.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(type.mPackageName);
        return intent != null && AppUtils.startActivityForIntent(activity, intent);
    }

    /**
     * Runs the action once the app may write to the gallery; a refusal is reported as DENIED.
     */
    public static void withStoragePermission(Activity activity, ShareContent content, Runnable action) {
        // The requester comes from the host config. Without a config or a requester, the action
        // runs without asking.
        PermissionRequester requester = ImageLoader.getInstance().getConfig() == null ? null
                : ImageLoader.getInstance().getConfig().getPermissionRequester();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // On Android Q and later the permission is not requested and the action runs at once.
        // Below Q it also runs at once when the permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || requester == null || requester.hasPermission(activity, permission)) {
            action.run();
            return;
        }
        // The action runs only from onGranted. On a denial it never runs, and the denied
        // permission string is passed to reportError.
        requester.requestPermissions(activity, new String[]{permission}, content, new PermissionCallback() {
            @Override
            public void onGranted() {
                action.run();
            }

            @Override
            public void onDenied(String denied) {
                if (content.getEventReporter() != null) {
                    content.getEventReporter().reportError(ShareErrorType.DENIED, content, denied);
                }
            }
        });
    }

    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp in the name keeps separate saves from sharing one cache file
        // unless they fall in the same millisecond.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The image is written as JPEG at quality 95. Any exception while opening or writing
            // the file returns null, and nothing is passed to the gallery.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            ShareLogger.info(TAG, "write share image failed: " + e);
            return null;
        }
        // The cache file is deleted once saveToGallery returns, whether or not it gave a Uri. A
        // null from it is passed back to the caller.
        Uri uri = MediaStoreHelper.saveToGallery(context, file.getPath(), true);
        file.delete();
        return uri;
    }
}
