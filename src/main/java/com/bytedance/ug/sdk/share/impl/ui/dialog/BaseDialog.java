package com.bytedance.ug.sdk.share.impl.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * The base of the share SDK's dialogs, shown in an activity with a theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
