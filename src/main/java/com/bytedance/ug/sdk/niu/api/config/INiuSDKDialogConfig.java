/*
 * Supplies the host's slide-in and slide-out animations and shows an IDialogRequest.
 */
package com.bytedance.ug.sdk.niu.api.config;

import com.bytedance.ug.sdk.niu.api.dialog.IDialogRequest;

public interface INiuSDKDialogConfig {
    int getSlideInRightAnim();

    int getSlideOutRightAnim();

    boolean showDialog(IDialogRequest dialogRequest);
}
