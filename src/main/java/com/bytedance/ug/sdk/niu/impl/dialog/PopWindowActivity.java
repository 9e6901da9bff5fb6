package com.bytedance.ug.sdk.niu.impl.dialog;

/**
 * Marks a queued top pop-up window. Such requests are shown by PopWindowDialog, never launched.
 */
public abstract class PopWindowActivity extends BaseDialogActivity {
}
