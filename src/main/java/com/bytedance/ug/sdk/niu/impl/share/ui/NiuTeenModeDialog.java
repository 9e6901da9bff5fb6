/*
 * An activity styled as a dialog, showing a fixed title and an acknowledge button with no data
 * passed in. It fills the BaseDialogActivity hooks: a layout id, a colored undimmed window, view
 * lookups with click handlers, and text setup plus an enter animation on the base's
 * mLayoutContent. The close and confirm buttons both call finish. finish is overridden so the exit
 * animation plays first and the activity's real finish runs only when the animation ends.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

public class NiuTeenModeDialog extends BaseDialogActivity {
    private TextView titleView;
    private ImageView closeView;
    private LineGradientButton confirmButton;

    @Override
    protected int getContentView() {
        return R.layout.niu_teen_mode_dialog;
    }

    @Override
    protected void initWindow(Window window) {
        super.initWindow(window);
        // The colored background with zero dim gives the same backdrop as the share dialogs,
        // instead of the system dim.
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.niu_token_dialog_bg)));
        window.setDimAmount(0f);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.img_close);
        confirmButton = findViewById(R.id.btn_confirm);

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This goes through the overridden finish, so the exit animation still plays.
                finish();
            }
        });

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setText(getResources().getString(R.string.niu_teen_mode_dialog_title));
        confirmButton.setText(getResources().getString(R.string.niu_dialog_know));
        // mLayoutContent comes from the base activity, and the same view is animated back out in
        // finish.
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    public void finish() {
        AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The qualified super call reaches the activity's own finish. A plain finish()
                // here would re-enter this override and start the exit animation again.
                NiuTeenModeDialog.super.finish();
            }
        });
    }
}
