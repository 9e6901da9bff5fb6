/*
 * Shares a content's bitmap as a long image by rebuilding a ShareModel from the
 * LongImageExtraParams in the content's extra params, then running it through ImageShareHandler.
 * shareImage is the entry point: a bitmap already on the content is shared at once, while a hidden
 * image URL is loaded first and the share resumes on the main thread. shareLongImage times each
 * attempt and records it with ShareStatistics, using 1 for every exit that does not share and 0
 * when the executor reports success.
 */
package com.bytedance.ug.sdk.share.channel.longimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.channel.ShareModel;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareExtraParams;
import com.bytedance.ug.sdk.share.channel.params.LongImageExtraParams;
import com.bytedance.ug.sdk.share.impl.channel.BaseShareChannel;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.event.ShareStatistics;
import com.bytedance.ug.sdk.share.impl.share.action.ShareExecutor;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.impl.utils.ShareEventReporter;

import java.lang.ref.WeakReference;

public class LongImageShareChannel extends BaseShareChannel {

    public LongImageShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean shareImage(final ShareContent content) {
        if (content == null) {
            return false;
        }
        final Activity activity = ImageLoader.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        // An existing bitmap wins over the hidden URL, so content that has both is shared without
        // any loading.
        if (content.getImage() != null) {
            shareLongImage(activity, content);
            return true;
        }
        if (!TextUtils.isEmpty(content.getHiddenImageUrl())) {
            ShareEventReporter.reportStart(content);
            // Only a weak reference is captured, so the pending load does not keep the activity
            // alive. The callback checks it again before sharing.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            ImageLoader.getInstance().loadImage(content.getHiddenImageUrl(), new ImageShareCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    ShareEventReporter.reportEnd();
                    // The share is posted to the main looper, so it runs there whichever thread
                    // the loader calls back on.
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
                                shareLongImage(activity, content);
                            }
                        }
                    });

                }

                @Override
                public void onPrepared() {
                    ShareEventReporter.reportEnd();
                }
            });
            // Returning true here means loading has started, not that the share succeeded. A null
            // or recycled bitmap, or a collected activity, later ends the attempt with no
            // statistics record.
            return true;
        }
        return false;
    }

    private void shareLongImage(Activity activity, ShareContent content) {
        long startTime = System.currentTimeMillis();
        //取内容的extra params
        ShareExtraParams params = content.getExtraParams();
        // Without a LongImageExtraParams payload there is no ShareModel to rebuild from. The
        // attempt is recorded with status 1 and its elapsed milliseconds.
        if (params == null || params.getData() == null || !(params.getData() instanceof LongImageExtraParams)) {
            ShareStatistics.record(1, System.currentTimeMillis() - startTime);
            return;
        }
        LongImageExtraParams impl = (LongImageExtraParams) params.getData();
        ShareModel shareData = impl.getShareData();
        if (shareData == null) {
            ShareStatistics.record(1, System.currentTimeMillis() - startTime);
            return;
        }
        //设置来源渠道为长图
        content.setFromChannel(ShareChannelType.LONG_IMAGE);

        //通过shareData分享
        ShareModel.ShareModelBuilder builder = new ShareModel.ShareModelBuilder(activity);
        builder.setShareContent(content);
        // Title, extra, listener, interceptor and request are copied only when set. Panel and
        // resource ids fall back to the content's own values; for example, an empty panel id in
        // shareData uses content.getPanelId().
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            builder.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getPanelId())) {
            builder.setPanelId(shareData.getPanelId());
        } else {
            builder.setPanelId(content.getPanelId());
        }
        if (!TextUtils.isEmpty(shareData.getResourceId())) {
            builder.setResourceId(shareData.getResourceId());
        } else {
            builder.setResourceId(content.getResourceId());
        }
        if (shareData.getExtra() != null) {
            builder.setExtra(shareData.getExtra());
        }
        if (shareData.getShareListener() != null) {
            builder.setShareListener(shareData.getShareListener());
        }
        if (shareData.getShareInterceptor() != null) {
            builder.setShareInterceptor(shareData.getShareInterceptor());
        }
        if (shareData.getRequest() != null) {
            builder.setRequest(shareData.getRequest());
        }
        ShareModel build = builder.build();
        ShareRequest request = build.getRequest();
        // A request supplied in shareData is used as is and sets the content's from field to
        // "undefined". Otherwise a request is created from the built channel type and content, and
        // a null result ends the attempt with status 1.
        if (request != null) {
            build.getShareContent().setFrom("undefined");
        } else {
            request = ImageLoader.getInstance().createRequest(build.getChannelType(),
                    build.getShareContent());
            if (request == null) {
                ShareStatistics.record(1, System.currentTimeMillis() - startTime);
                return;
            }
        }
        ShareExecutor executor = new ImageShareHandler(build, request);
        boolean result = executor.execute();
        // Status is 0 when execute returns true and 1 otherwise, paired with the milliseconds
        // since startTime.
        ShareStatistics.record(!result ? 1 : 0, System.currentTimeMillis() - startTime);

    }

}
