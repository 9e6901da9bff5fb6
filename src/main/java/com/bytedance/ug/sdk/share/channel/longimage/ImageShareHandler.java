/*
 * Runs the final share step for content built by the long-image channel. When the channel type is
 * IMAGE_SHARE, the content goes to the action handler unchanged. Otherwise the bitmap is processed
 * and uploaded, and the content is switched to an image share before it is handed over.
 */
package com.bytedance.ug.sdk.share.channel.longimage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ug.sdk.share.api.channel.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.channel.ShareModel;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareContentType;
import com.bytedance.ug.sdk.share.image.processor.ShareImageProcessor;
import com.bytedance.ug.sdk.share.impl.share.action.ShareExecutor;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.impl.upload.ImageUploader;

public class ImageShareHandler extends ShareExecutor {

    public ImageShareHandler(ShareModel shareData, ShareRequest request) {
        super(shareData, request);
    }

    @Override
    protected void shareWithView(ShareActionHandler shareActionHandler,
                                 View moreView, ShareContent content) {
        // The executor holds the activity weakly. If it has been collected, the method returns and
        // nothing is shared.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (content.getShareChanelType() == ShareChannelType.IMAGE_SHARE) {
            shareActionHandler.share(activity, moreView, content);
        } else {
            if (content.getImage() == null) {
                return;
            }
            ShareImageProcessor.process(content);

            // The upload result is used within this same call. An empty or null URL means the
            // content is never passed to the handler.
            String imageUrl = new ImageUploader().upload(content.getImage());
            if (!TextUtils.isEmpty(imageUrl)) {
                content.setImageUrl(imageUrl);
                content.setShareContentType(ShareContentType.IMAGE);
                content.setSystemShareType(ShareContentType.IMAGE);
                shareActionHandler.share(activity, moreView, content);
            }
        }
    }
}
