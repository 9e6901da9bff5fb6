/*
 * Runs one image share. execute gives the dialog its callback and then shows it. A confirm closes
 * the dialog and routes saveAndShare through ShareActions.withStoragePermission. saveAndShare
 * writes the bitmap and opens the channel with the share text.
 */
package com.bytedance.ug.sdk.share.image.task;

import android.app.Activity;
import android.net.Uri;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareEventType;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.model.ShareStage;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.impl.share.ShareActions;
import com.bytedance.ug.sdk.share.impl.share.ShareDialogCallback;
import com.bytedance.ug.sdk.share.impl.share.ShareFlow;

/**
 * Shows the image of a share in its dialog; confirming saves it to the gallery and opens the
 * channel. A failed save is reported as a failed media event, which the host may answer with a
 * token share.
 */
public class ImageTokenShareTask {
    private final Activity activity;
    private final ShareContent content;
    private final ImageTokenDialog dialog;

    public ImageTokenShareTask(Activity activity, ShareContent content, ImageTokenDialog dialog) {
        this.activity = activity;
        this.content = content;
        this.dialog = dialog;
    }

    /**
     * The callback is attached before show, so a confirm can never arrive without a handler.
     */
    public void execute() {
        dialog.setShareInfo(content, new ShareDialogCallback(content, ShareStage.IMAGE_DIALOG) {
            @Override
            protected void onConfirmed() {
                // The dialog is closed first, so the storage step runs without it on screen.
                dialog.dismiss();
                ShareActions.withStoragePermission(activity, content, new Runnable() {
                    @Override
                    public void run() {
                        saveAndShare();
                    }
                });
            }
        });
        dialog.show();
    }

    private void saveAndShare() {
        // A null uri means the bitmap was not saved.
        Uri uri = ShareActions.saveBitmap(activity, content.getImage());
        if (uri == null) {
            // The reporter is optional. Whether or not it is set, a failed save returns without
            // calling ShareActions.finish, so no ShareResult is produced for it.
            if (content.getEventReporter() != null) {
                content.getEventReporter().reportEvent(ShareEventType.FAILED, "save image failed", content);
            }
            return;
        }
        // Opening the channel decides the result: true finishes with 10000 and "success", false
        // with 10001.
        boolean opened = ShareActions.openChannel(activity, content, ShareFlow.getShareText(content));
        ShareActions.finish(content, opened ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAILED,
                opened ? "success" : "channel app can not be opened");
    }
}
