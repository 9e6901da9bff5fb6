package com.bytedance.ug.sdk.share.impl.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.utils.AppUtils;

/**
 * Opens what a share carries: a link or scheme is opened, anything else (a token) goes to the
 * clipboard, where the receiving app finds it when it starts.
 */
public class ShareOpenUtils {
    public static void openUrl(Context context, String label, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Uri uri = Uri.parse(content);
        if (!TextUtils.isEmpty(uri.getScheme()) && content.contains("://")
                && AppUtils.startActivityForIntent(context, new Intent(Intent.ACTION_VIEW, uri))) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, content));
        }
    }
}
