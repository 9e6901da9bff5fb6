/*
 * Handed to INiuSDKDialogConfig.showDialog; show reports back through IDialogCallback.
 */
package com.bytedance.ug.sdk.niu.api.dialog;

import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;

public interface IDialogRequest {
    void show(IDialogCallback callback);
}
