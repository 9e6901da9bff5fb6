/*
 * Shows a full-screen dialog with a share token's title, subtitle and body text, plus a button
 * whose label names the target channel. setShareInfo must be called before the dialog is created,
 * because onCreate binds the stored content once. If there is no content, the dialog closes itself
 * immediately without animation. Showing the dialog and tapping the button each report an event
 * built from the scene id, the scene name, a share_strategy taken from the content's extra JSON
 * and the channel type name. The button confirms through the TokenDialog callback, while the close
 * icon plays an exit animation before the real dismiss and the callback's onDismiss.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.TokenShareInfo;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.TokenDialog;
import com.bytedance.ug.sdk.share.impl.ui.dialog.BaseShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONObject;

public class TokenShareDialog extends BaseShareDialog implements TokenDialog {
    /**
     * Fixed at construction and used only as arguments to the show and click event reports.
     */
    private int sceneId;
    private String sceneName;
    private RelativeLayout contentLayout;
    private ImageView closeView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private LineGradientButton shareButton;

    /**
     * Assigned by setShareInfo before onCreate. bindData, the click handler and getShareStrategy
     * all read it.
     */
    private ShareContent shareInfo;
    private Callback callback;

    public TokenShareDialog(Activity activity, int sceneId, String sceneName) {
        super(activity, R.style.niu_no_title_dialog);
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.niu_token_share_dialog);
        // Outside touches are ignored, so the close icon's animated dismiss is the path this class
        // provides for closing.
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
            // A colored backdrop replaces transparency. Dim is zeroed below, so this color alone
            // shades what lies behind.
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

                    // From Android P the window also draws into short-edge display cutouts, so the
                    // backdrop reaches the screen edges.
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
        closeView = findViewById(R.id.close_icon);
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        contentView = findViewById(R.id.content);
        shareButton = findViewById(R.id.btn_to_paste);

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This runs the overridden dismiss, so the exit animation plays before the window
                // goes away.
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
                    // The confirmation flag is always true. The dialog stays open afterwards
                    // unless the callback holder dismisses it.
                    callback.onConfirm(true);
                }
            }
        });
    }

    private void bindData() {
        // With no content, finishDismiss closes the window without animation and still calls
        // onDismiss. No show event is reported.
        if (null == shareInfo) {
            // 数据为空，直接销毁
            finishDismiss();
            return;
        }

        TokenShareInfo tokenShareInfo = shareInfo.getTokenShareInfo();
        // Without token info, no texts and no button label are set, but the enter animation and
        // the show event still run.
        if (tokenShareInfo != null) {
            // Each text is replaced only when it is non-empty, so a missing title, subtitle or
            // body keeps the layout's default text.
            if (!TextUtils.isEmpty(tokenShareInfo.getTitle())) {
                titleView.setText(tokenShareInfo.getTitle());
            }
            if (!TextUtils.isEmpty(tokenShareInfo.getSubTitle())) {
                subTitleView.setText(tokenShareInfo.getSubTitle());
            }
            if (!TextUtils.isEmpty(tokenShareInfo.getContent())) {
                contentView.setText(tokenShareInfo.getContent());
                // A 1.1 line-spacing multiplier with no added fixed spacing is applied only when
                // body text is set.
                contentView.setLineSpacing(0f, 1.1f);
            }

            // 设置按钮文案
            shareButton.setText(String.format(context.getResources().getString(R.string.niu_share_dialog_button),
                    ShareChannelType.getShareChannel(this.shareInfo.getShareChanelType())));
        }

        // The enter animation and the show report run on every path that has content, whether or
        // not token info was present.
        AnimUtils.playEnterAnim(contentLayout);
        NiuEventReporter.reportSharePopShow(sceneId,
                sceneName,
                getShareStrategy(),
                ShareChannelType.getShareItemTypeName(shareInfo.getShareChanelType()));
    }

    /**
     * Parses the extra JSON for share_strategy. A null or empty extra, malformed JSON or a missing
     * key yields "". For example, {"share_strategy":"token"} gives "token", while "not json"
     * throws inside the try, the stack trace is printed, and "" is returned.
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
    public void setShareInfo(ShareContent shareContent, Callback callback) {
        this.shareInfo = shareContent;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        NiuLogger.info("NiuTokenShareDialog", "dismiss() is called");
        AnimUtils.playExitAnim(contentLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NiuLogger.info("NiuTokenShareDialog", "onAnimationEnd() is called");
                finishDismiss();
            }
        });
    }

    /**
     * The base dismiss skips the animation, and the callback is told afterwards. This is shared by
     * the animated close and the missing-content path.
     */
    private void finishDismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
