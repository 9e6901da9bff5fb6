package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.ss.android.ugc.aweme.niu.R;

/**
 * Stands for a rain in-app banner in the dialog queue, which shows the banner on the top activity
 * through InAppNotificationManager and never starts this activity. Started anyway, it closes.
 */
public class InAppNotificationActivity extends BaseDialogActivity {
    @Override
    protected int getContentView() {
        return R.layout.dialog_niu_inapp_notification_v2;
    }

    @Override
    protected void initData() {
        finish();
    }
}
