/*
 * Runs a share for one ShareModel. execute first checks that there is content and a live activity.
 * It then surrounds the subclass's shareWithView with the model listener's start and end calls. It
 * also supplies the handler that saves the image, copies the text and opens the channel.
 * Subclasses decide when that handler runs and with which activity, view and content.
 */
package com.bytedance.ug.sdk.share.impl.share.action;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.channel.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.channel.ShareModel;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.impl.share.ShareActions;
import com.bytedance.ug.sdk.share.impl.share.ShareFlow;

import java.lang.ref.WeakReference;

/**
 * Shares a model's content to its channel; subclasses prepare the content in shareWithView.
 */
public abstract class ShareExecutor {
    protected final ShareModel shareModel;
    protected final ShareRequest request;
    /**
     * The activity is held weakly so a pending executor does not keep it alive. execute returns
     * false once the activity has been collected.
     */
    protected final WeakReference<Activity> activityRef;

    public ShareExecutor(ShareModel shareModel, ShareRequest request) {
        this.shareModel = shareModel;
        this.request = request;
        this.activityRef = new WeakReference<>(request.getActivity());
    }

    /**
     * False when there is nothing to share or nowhere to show it.
     */
    public boolean execute() {
        ShareContent content = shareModel.getShareContent();
        // The activity is only checked here. The handler uses whichever activity the subclass
        // passes to share.
        if (content == null || activityRef.get() == null) {
            return false;
        }
        if (shareModel.getShareListener() != null) {
            shareModel.getShareListener().onShareStart(content);
        }
        shareWithView(new ShareActionHandler() {
            @Override
            public void share(Activity activity, View view, ShareContent shareContent) {
                // An image without a URL is saved to the gallery first. The returned Uri is not
                // used, and a failed save does not stop the share.
                if (shareContent.getImage() != null && shareContent.getImageUrl() == null) {
                    ShareActions.saveBitmap(activity, shareContent.getImage());
                }
                // An image URL, when present, is what goes on the clipboard. Otherwise the text is
                // the token text or target URL from ShareFlow.getShareText.
                String text = shareContent.getImageUrl() != null ? shareContent.getImageUrl() : ShareFlow.getShareText(shareContent);
                boolean opened = ShareActions.openChannel(activity, shareContent, text);
                ShareActions.finish(shareContent, opened ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAILED,
                        opened ? "success" : "channel app can not be opened");
            }
        }, null, content);
        // onShareEnd runs as soon as shareWithView returns, whether or not the handler has run
        // yet.
        if (shareModel.getShareListener() != null) {
            shareModel.getShareListener().onShareEnd(content);
        }
        return true;
    }

    protected abstract void shareWithView(ShareActionHandler shareActionHandler, View moreView, ShareContent content);
}
