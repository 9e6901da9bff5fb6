/*
 * Shares an image content through a token dialog. ImageShareManager is a lazily created singleton
 * whose share method checks its input and picks the image source. A hidden image URL is loaded
 * asynchronously and the share resumes on the main thread once the bitmap is set on the content;
 * otherwise an existing bitmap is shared right away. The last step uses the content's own
 * ImageTokenDialog, or one created for the top activity, and runs an ImageTokenShareTask with it.
 */
package com.bytedance.ug.sdk.share.image.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.image.task.ImageTokenShareTask;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.utils.ShareEventReporter;

import java.lang.ref.WeakReference;

public class ImageShareManager {

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ImageShareManager instance;

    private ImageShareManager() {
    }

    public static ImageShareManager getInstance() {
        if (instance == null) {
            synchronized (ImageShareManager.class) {
                if (instance == null) {
                    instance = new ImageShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * The channel type is only null-checked and the context is not used. The outcome depends on
     * the content alone.
     */
    public boolean share(Context context, ShareChannelType shareChannelType, ShareContent shareContent) {
        if (shareContent == null || shareChannelType == null) {
            return false;
        }
        return shareContent(shareContent);
    }

    private boolean shareContent(final ShareContent content) {
        Activity activity = ImageLoader.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        // The hidden URL takes precedence. Content with both a URL and a bitmap has its bitmap
        // replaced once the load delivers a usable one.
        if (!TextUtils.isEmpty(content.getHiddenImageUrl())) {
            String hidenImageUrl = content.getHiddenImageUrl();
            ShareEventReporter.reportStart(content);
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            ImageLoader.getInstance().loadImage(hidenImageUrl, new ImageShareCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    ShareEventReporter.reportEnd();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            Activity activity = activityRef.get();
                            if (activity == null) {
                                return;
                            }
                            if (content != null) {
                                content.setImage(bitmap);
                                shareImageWithDialog(activity, content);
                            }
                        }
                    });

                }

                @Override
                public void onPrepared() {
                    ShareEventReporter.reportEnd();
                }
            });
            // Returns true once loading starts. A null or recycled bitmap, or a collected
            // activity, later ends the share with no result.
            return true;
        } else if (content.getImage() != null) {
            return shareImageWithDialog(activity, content);
        }
        return false;
    }

    /*
     * 弹窗展示图片分享
     * */
    private boolean shareImageWithDialog(Activity activity, ShareContent shareContent) {

        // Returns false when the activity, the content or its bitmap is missing, or when no dialog
        // can be obtained.
        if (activity != null && shareContent != null && shareContent.getImage() != null) {
            ImageTokenDialog dialog = shareContent.getImageTokenDialog();
            if (dialog == null) {
                dialog = ImageLoader.getInstance().createImageTokenDialog(activity);
                if (dialog == null) {
                    return false;
                }
            }
            new ImageTokenShareTask(activity, shareContent, dialog).execute();
            return true;
        }
        return false;
    }
}
