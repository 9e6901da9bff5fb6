/*
 * Hears when a share dialog shows or dismisses, and says whether it takes back presses.
 */
package com.bytedance.ug.sdk.share.api.ui;

public interface ShareDialogListener {
    void onShow();

    void onDismiss();

    boolean shouldInterceptBack();
}
