package com.bytedance.ug.sdk.share.api.ui;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

/**
 * The host's dialog for one share; confirm hands the share on, dismiss ends it.
 */
public interface VideoDialog {
    void setShareInfo(ShareContent shareContent, Callback callback);

    void show();

    void dismiss();

    interface Callback {
        void onConfirm(boolean confirm);

        void onDismiss();
    }
}
