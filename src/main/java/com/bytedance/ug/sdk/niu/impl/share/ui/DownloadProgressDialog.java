/*
 * Shows a full-screen, transparent and undimmed dialog with a single progress view that mirrors a
 * download percentage. onCreate inflates the layout, takes its back-key and outside-touch cancel
 * settings from the ImageLoader singleton, sets up the window and then pushes the stored progress
 * into the view. updateProgress can be called at any time: the progress field always ends up
 * holding the new value, but refreshProgress writes it to the view only while the dialog is
 * showing.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ug.sdk.share.api.ui.DownloadProgress;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseShareDialog;
import com.ss.android.ugc.aweme.niu.R;

public class DownloadProgressDialog extends BaseShareDialog implements DownloadProgress {
    /**
     * Last reported progress, held apart from the view so that a value received before the view
     * exists is kept for a later refresh.
     */
    private int progress = 0;
    private NiuDownloadProgressView progressView;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.niu_download_progress_dialog);
        progressView = findViewById(R.id.share_download_pv);
        // Back-key and outside-touch cancellation both follow the shared ImageLoader settings
        // instead of fixed values.
        setCancelable(ImageLoader.getInstance().isCancelable());//设置点击Back键是否能返回
        setCanceledOnTouchOutside(ImageLoader.getInstance().isCanceledOnTouchOutside());

        setupWindow();
        refreshProgress();
    }

    protected void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);

            // Below KitKat the window is made full-screen outright. From Lollipop the layout
            // extends under a transparent status bar. KitKat itself gets a translucent status bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(visibility);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            // Zero dim leaves the screen underneath undarkened, so with the transparent background
            // only the layout's own content is drawn.
            window.setDimAmount(0f);
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
        }

        refreshProgress();
    }

    private void refreshProgress() {
        // progressView is assigned only in onCreate, and this guard keeps writes off the view
        // until the dialog is showing.
        if (isShowing()) {
            progressView.setProgress(progress);
        }
    }
}
