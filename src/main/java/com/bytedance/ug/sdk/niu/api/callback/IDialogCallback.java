/*
 * Reports whether a requested dialog appeared, was dismissed, or never showed.
 */
package com.bytedance.ug.sdk.niu.api.callback;

public interface IDialogCallback {
    void onShow();

    void onDismiss();

    void onDialogNotShow();
}
