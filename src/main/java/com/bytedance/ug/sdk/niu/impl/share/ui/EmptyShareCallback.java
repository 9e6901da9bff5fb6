/*
 * A do-nothing ShareDialogListener: show and dismiss are ignored, and back presses are never
 * intercepted.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import com.bytedance.ug.sdk.share.api.ui.ShareDialogListener;

public class EmptyShareCallback implements ShareDialogListener {
    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }
}
