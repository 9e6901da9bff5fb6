package com.bytedance.ug.sdk.share.impl.ui.dialog;

import android.app.Activity;

/**
 * The base of the host's share dialogs; context is the activity they show in.
 */
public class BaseShareDialog extends BaseDialog {
    protected final Activity context;

    public BaseShareDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseShareDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.context = activity;
    }
}
