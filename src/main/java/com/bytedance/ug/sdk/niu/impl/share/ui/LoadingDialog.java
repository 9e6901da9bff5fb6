/*
 * Shows a full-screen, transparent loading dialog that the user cannot cancel, around a
 * NiuLoadingView. onCreate inflates the layout, finds the view and styles the window. show and
 * dismiss start and stop the view's animation along with the dialog's own visibility. Both catch
 * any exception and only print its stack trace, so a failed show or dismiss never reaches the
 * caller. The public cancelledByUser flag is set only by the cancel listener, and with cancelling
 * disabled that happens only when cancel() is called in code.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ug.sdk.niu.impl.widget.NiuLoadingView;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

public class LoadingDialog extends BaseDialog {
    private NiuLoadingView loadingView;


    /**
     * Set to true by the cancel listener registered in onCreate and never reset here, so once true
     * it stays true for this dialog instance.
     */
    public boolean cancelledByUser = false;

    public LoadingDialog(Activity ownerActivity, int themeResId) {
        super(ownerActivity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niu_share_loading_dialog);
        loadingView = findViewById(R.id.niu_share_loading);
        this.setCanceledOnTouchOutside(false);
        // With both flags false, neither a touch outside nor the back key closes the dialog; only
        // dismiss() or an explicit cancel() does.
        this.setCancelable(false);
        applyWindowStyle();

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelledByUser = true;
            }
        });

    }

    /**
     * Makes the window cover the whole screen with no background, and handles the status bar by
     * API level: below 19 it hides it through fullscreen, from 21 it lays content under a
     * transparent status bar, and on 19 and 20 it uses a translucent status bar.
     */
    protected void applyWindowStyle() {
        final Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // A dim amount of zero leaves the activity behind unshaded; the transparent background
            // alone does not remove the window's dimming.
            window.setDimAmount(0f);
        }
    }

    @Override
    public void show() {

        try {
            super.show();

            // Runs after super.show(), which triggers onCreate on first display, so loadingView is
            // set by then; if super.show() throws, showDelayed is skipped.
            loadingView.showDelayed();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void dismiss() {

        try {
            super.dismiss();
            // If super.dismiss() throws, hide() is skipped and the exception is only printed.
            loadingView.hide();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }

    }
}
