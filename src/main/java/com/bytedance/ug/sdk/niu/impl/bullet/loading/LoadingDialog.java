/*
 * Shows a cancelable loading dialog with no dim and no window animation. Its NiuLoadingView starts
 * after the dialog appears and stops before it closes. cancelledByUser records whether the dialog
 * was cancelled rather than dismissed.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.loading;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.bytedance.ug.sdk.niu.impl.widget.NiuLoadingView;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseDialog;
import com.ss.android.ugc.aweme.niu.R;

public class LoadingDialog extends BaseDialog {

    public NiuLoadingView loadingView;

    /**
     * Set only by the cancel listener, which fires on cancel, including a back press or an outside
     * touch, and not on a plain dismiss().
     */
    public boolean cancelledByUser = false;

    public LoadingDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niu_bullet_plugin_load_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        final Window window = getWindow();
        // Without a window, the animation, dim, cancel listener and loadingView lookup are all
        // skipped.
        if(window == null){
            return;
        }
        window.setWindowAnimations(R.style.niu_no_animation_dialog);
        window.setDimAmount(0f);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelledByUser = true;
            }
        });
        loadingView = findViewById(R.id.niu_bullet_loading);
    }

    @Override
    public void show() {
        try {
            // Dialog.show() runs onCreate on the first show, so loadingView is looked up before
            // showDelayed is called. Failures are printed, not thrown.
            super.show();
            loadingView.showDelayed();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // The view is hidden before the dialog is dismissed.
            loadingView.hide();
            super.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
