package com.bytedance.ug.sdk.niu.impl.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;
import com.bytedance.ug.sdk.niu.impl.util.ImageSaver;
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The images of the dialogs: each address is downloaded once into the cache folder and decoded from
 * there. Also the host app's name and icon, which the dialogs show by default.
 */
public class ImageLoader {

    private static Context context() {
        return NiuSDKApiManager.getInstance().getApplication();
    }

    public static String getStorePath(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(new File(context().getCacheDir(), "niu_images"), name).getAbsolutePath();
    }

    public static Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = getStorePath(url);
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Shows the image of the address in the view, downloading it first when it is not cached.
     */
    public static void loadImage(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setTag(url);
        ImageSaver.getInstance().download(url, new ImageSaver.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                if (url.equals(view.getTag())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The icon of the rain's sponsor from the settings sponsor.&lt;id&gt;.icon_url; the view keeps its
     * image when there is none.
     */
    public static void loadSponsorIcon(ImageView view, String sponsorId) {
        Object url = StorageUtil.getConfig("sponsor", sponsorId, "icon_url");
        if (url instanceof String) {
            loadImage(view, (String) url);
        }
    }

    public static String getAppName() {
        Context context = context();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getAppIcon() {
        return context().getApplicationInfo().icon;
    }
}
