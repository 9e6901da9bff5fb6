/*
 * Shows a full-screen share dialog that previews a bitmap from a ShareContent, with a close button
 * and a share button. setShareInfo must be called before the dialog is created, because onCreate
 * binds the stored content only once. If there is no content, the dialog closes itself at once.
 * Showing the dialog and tapping share each report an event built from the scene id, the scene
 * name, a share_strategy read from the content's extra JSON and the channel type name; tapping
 * share also confirms through the ImageTokenDialog callback. Closing plays an exit animation
 * first, then really dismisses and notifies the callback.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.niu.impl.widget.RoundCornerImageView;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONObject;

/**
 * 显示分享图片弹框
 */
public class ImageShareDialog extends BaseShareDialog implements ImageTokenDialog {
    /**
     * Set once in the constructor and used only as arguments to the show and click event reports.
     */
    private int sceneId;
    private String sceneName;
    private RelativeLayout contentLayout;
    private ImageView closeView;
    private RoundCornerImageView previewView;
    private LineGradientButton shareButton;

    /**
     * Assigned by setShareInfo. bindData, the share click handler and getShareStrategy all read
     * it.
     */
    private ShareContent shareInfo;
    private Callback callback;

    public ImageShareDialog(Activity activity, int sceneId, String sceneName) {
        super(activity, R.style.niu_no_title_dialog);
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.niu_image_share_dialog);
        // Outside touches are ignored. The close button goes through the animated dismiss instead.
        setCanceledOnTouchOutside(false);
        setupWindow();

        bindViews();
        bindData();
    }

    protected void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            // The backdrop is a color resource rather than transparent. Dim is set to zero below,
            // so this color alone shades the screen behind.
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.niu_token_dialog_bg)));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    int visibility;
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(visibility);
                    window.setStatusBarColor(Color.TRANSPARENT);

                    // From Android P the window also extends into display cutouts on the short
                    // edges, so the backdrop covers them as well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(lp);
                    }
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            window.setDimAmount(0f);
        }
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.layout_content);
        closeView = findViewById(R.id.img_close);
        previewView = findViewById(R.id.img_preview);
        shareButton = findViewById(R.id.btn_to_save_and_share);

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This calls the overridden dismiss, so the exit animation plays before the window
                // closes.
                dismiss();
            }
        });

        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportSharePopClick(sceneId,
                        sceneName,
                        getShareStrategy(),
                        ShareChannelType.getShareItemTypeName(shareInfo.getShareChanelType()));
                if (callback != null) {
                    // The confirmation flag is always true. The dialog does not close itself here;
                    // closing is left to whoever holds the callback.
                    callback.onConfirm(true);
                }
            }
        });
    }

    private void bindData() {
        // With no content, the base dismiss runs without animation and onDismiss still reaches the
        // callback if one was set. No show event is reported.
        if (shareInfo == null) {
            // 数据为空，直接销毁
            finishDismiss();
            return;
        }

        shareButton.setText(context.getResources().getString(R.string.niu_share_pic_video_dialog_btn));

        // Without an image, the preview keeps whatever the layout defines.
        if (shareInfo.getImage() != null) {
            previewView.setImageBitmap(shareInfo.getImage());
        }

        // The show event is reported only on the path where content exists, right after the enter
        // animation starts.
        AnimUtils.playEnterAnim(contentLayout);

        NiuEventReporter.reportSharePopShow(sceneId,
                sceneName,
                getShareStrategy(),
                ShareChannelType.getShareItemTypeName(shareInfo.getShareChanelType()));
    }

    /**
     * Reads share_strategy from the extra JSON string. A null or empty extra, malformed JSON or a
     * missing key all yield "". For example, extra {"share_strategy":"video"} gives "video", while
     * extra "abc" throws inside the try, the stack trace is printed, and "" is returned.
     */
    private String getShareStrategy() {
        String extra = shareInfo.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                return jsonObject.optString("share_strategy", "");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return "";
    }

    @Override
    public void setShareInfo(ShareContent shareContent, ImageTokenDialog.Callback callback) {
        this.shareInfo = shareContent;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        NiuLogger.info("NiuImageShareDialog", "dismiss() is called");
        AnimUtils.playExitAnim(contentLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NiuLogger.info("NiuImageShareDialog", "onAnimationEnd() is called");
                finishDismiss();
            }
        });
    }

    /**
     * Calls the base dismiss directly, skipping the animation, then notifies the callback. It is
     * used both after the exit animation and when the content is missing.
     */
    private void finishDismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
