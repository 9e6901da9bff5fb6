/*
 * Connects the token, video and image-token dialogs to a share. The subclass's onConfirmed runs
 * the share. The confirmed flag links the two callbacks, so a dialog that closes after a confirm
 * is not reported as dismissed. The content's own callback receives onShow when this object is
 * built and onDismiss each time the dialog closes.
 */
package com.bytedance.ug.sdk.share.impl.share;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareEvent;
import com.bytedance.ug.sdk.share.api.model.ShareStage;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.TokenDialog;
import com.bytedance.ug.sdk.share.api.ui.VideoDialog;
import com.bytedance.ug.sdk.share.impl.channel.ShareChannelInfo;

/**
 * What a share dialog's buttons do: confirm runs the share, closing without confirming reports
 * the share as dismissed.
 */
public abstract class ShareDialogCallback implements TokenDialog.Callback, VideoDialog.Callback, ImageTokenDialog.Callback {
    protected final ShareContent content;
    private final ShareStage stage;
    /**
     * The flag is set once and never cleared, so onConfirmed runs at most once per instance, and
     * onConfirm(false) does nothing.
     */
    private boolean confirmed;

    protected ShareDialogCallback(ShareContent content, ShareStage stage) {
        this.content = content;
        this.stage = stage;
        // onShow fires at construction, that is, when the callback is created for setShareInfo and
        // before the dialog's show call.
        if (content.getCallback() != null) {
            content.getCallback().onShow();
        }
    }

    @Override
    public void onConfirm(boolean confirm) {
        if (confirm && !confirmed) {
            // The flag is set before onConfirmed, so a dismiss started from inside onConfirmed (as
            // the flow's token dialog does) already sees the share as confirmed.
            confirmed = true;
            onConfirmed();
        }
    }

    @Override
    public void onDismiss() {
        if (content.getCallback() != null) {
            content.getCallback().onDismiss();
        }
        if (!confirmed && content.getEventReporter() != null) {
            content.getEventReporter().reportShare(stage, ShareEvent.DISMISS, new ShareChannelInfo(content.getShareChanelType()), content);
        }
    }

    protected abstract void onConfirmed();
}
