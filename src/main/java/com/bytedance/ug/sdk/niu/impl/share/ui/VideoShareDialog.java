/*
 * Shows a full-screen dialog that previews an image for a video share, with close and share
 * buttons. setShareInfo must be called before creation, because onCreate binds the content once
 * and closes at once if there is none. Tapping share reports a click event and then, when the
 * content lacks a video URL and NiuShareManager reports the video not ready, shows a waiting
 * dialog and registers a manager callback. Either way, finishOrFallback then decides: with a URL
 * it confirms through the VideoDialog callback, and without one it plays the exit animation,
 * dismisses, shows a toast and asks the manager to retry the same content as a token share.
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

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.niu.impl.share.NiuShareManager;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDialogHelper;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.niu.impl.widget.RoundCornerImageView;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.VideoDialog;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONObject;

public class VideoShareDialog extends BaseShareDialog implements VideoDialog {
    /**
     * Fixed at construction and used only as arguments to the show and click event reports.
     */
    private int sceneId;
    private String sceneName;
    private RelativeLayout contentLayout;
    private RoundCornerImageView previewView;
    private ImageView closeView;
    /**
     * Assigned by setShareInfo. The share flow also writes a video URL into it once the manager
     * delivers one.
     */
    private ShareContent shareInfo;
    private Callback callback;

    private LineGradientButton shareButton;

    public VideoShareDialog(Activity activity, int sceneId, String sceneName) {
        super(activity, R.style.niu_no_title_dialog);
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.niu_video_share_dialog);
        // Outside touches are ignored, so closing happens through the close icon's animated
        // dismiss or the fallback path.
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

                    // From Android P the window also covers short-edge display cutouts.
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
        previewView = findViewById(R.id.img_preview);
        closeView = findViewById(R.id.img_close);
        shareButton = findViewById(R.id.btn_to_save_and_share);

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This uses the overridden dismiss, which animates out and then notifies the
                // callback's onDismiss.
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
                // The code waits only when both conditions hold. For example, an empty URL with
                // the video not ready waits for the manager. An empty URL with the video reported
                // ready goes straight to finishOrFallback, which then falls back to token sharing.
                // A non-empty URL confirms right away.
                if (TextUtils.isEmpty(shareInfo.getVideoUrl()) && !NiuShareManager.getInstance().isVideoReady()) {
                    ShareDialogHelper.INSTANCE.showDialog(context);
                    // Both callback outcomes close the waiting dialog before calling
                    // finishOrFallback, so the waiting dialog is gone before the fallback or
                    // confirm step.
                    NiuShareManager.getInstance().setCallback(new NiuShareManager.ShareCallback() {
                        @Override
                        public void onVideoUrlReady(String videoUrl) {
                            ShareDialogHelper.INSTANCE.dismissDialog();
                            // Storing the URL on the content lets finishOrFallback take the
                            // confirm path. A null or empty URL delivered here still leads to the
                            // token fallback.
                            shareInfo.setVideoUrl(videoUrl);
                            finishOrFallback();
                        }

                        @Override
                        public void onVideoFailed() {
                            ShareDialogHelper.INSTANCE.dismissDialog();
                            // Failure leaves the URL unset, so finishOrFallback always takes the
                            // token fallback here.
                            finishOrFallback();
                        }
                    });
                } else {
                    finishOrFallback();
                }
            }
        });
    }

    private void bindData() {
        // With no content, the base dismiss runs without animation and onDismiss still reaches the
        // callback. No show event is reported.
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

        AnimUtils.playEnterAnim(contentLayout);

        NiuEventReporter.reportSharePopShow(sceneId,
                sceneName,
                getShareStrategy(),
                ShareChannelType.getShareItemTypeName(shareInfo.getShareChanelType()));
    }

    /**
     * Reads share_strategy from the extra JSON string. A null or empty extra, malformed JSON or a
     * missing key all give "". For example, {"share_strategy":"video"} gives "video".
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

    private void finishOrFallback() {
        // The decision rests only on the content's URL at this moment, whether it was present from
        // the start or filled in by the manager callback.
        if (TextUtils.isEmpty(shareInfo.getVideoUrl())) {
            NiuLogger.info("NiuVideoShareDialog", "video share failed, change to share token");
            // The fallback runs only after the exit animation ends, so the dialog animates out
            // before the toast and the token retry.
            AnimUtils.playExitAnim(contentLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showFailureAndFallback();
                }
            });
        } else {
            if (callback != null) {
                // Confirmation is always true, and the dialog does not close itself on this path.
                callback.onConfirm(true);
            }
        }
    }

    private void showFailureAndFallback() {
        // The base dismiss is called directly because the exit animation has already played.
        // callback.onDismiss is not called on this path.
        super.dismiss();
        // The toast uses the context held by NiuSDKConfigManager, not the dialog's own context.
        ToastUtils.show(NiuSDKConfigManager.getInstance().getContext(), "视频生成失败，试试口令分享吧");
        // The same ShareContent is passed back to the share manager to be shared as a token
        // instead of a video.
        NiuShareManager.getInstance().retryWithToken(shareInfo);
    }

    @Override
    public void setShareInfo(ShareContent shareContent, Callback callback) {
        this.shareInfo = shareContent;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        NiuLogger.info("NiuVideoShareDialog", "dismiss() is called");
        AnimUtils.playExitAnim(contentLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NiuLogger.info("NiuVideoShareDialog", "onAnimationEnd() is called");
                finishDismiss();
            }
        });
    }

    /**
     * Dismisses without animation, then calls onDismiss. It is used after the close animation and
     * when the content is missing, but not on the token fallback path.
     */
    private void finishDismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
