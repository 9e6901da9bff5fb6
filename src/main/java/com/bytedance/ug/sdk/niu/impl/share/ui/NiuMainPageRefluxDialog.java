/*
 * Shows the landing dialog for a recognized share token and sends the user on when they confirm.
 * The share SDK calls setTokenInfo and then enqueueDialog, which packs the TokenInfo and its
 * client-extra JSON into a BackFlowData parcelable and hands this class to DialogActivityManager.
 * The launched instance reads that parcelable back in initData, picks either the Douyin-task
 * layout or the standard reflux layout, and may acknowledge an invite. A confirm click opens the
 * Douyin task token and the lite app, logs in and acknowledges an invite, or opens the landing
 * URL. Each finish() call plays an exit animation before the activity really closes.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.AppVersionUtils;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.niu.impl.share.model.BackFlowData;
import com.bytedance.ug.sdk.niu.impl.share.model.MsgResponse;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDataRepository;
import com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialogManager;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.bytedance.ug.sdk.share.impl.utils.AppUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareOpenUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口令回流的主页回流弹窗
 */
public class NiuMainPageRefluxDialog extends BaseDialogActivity implements TokenCallback {

    private static final String TAG = "NiuMainPageRefluxDialog";
    /**
     * Intent-extra key written by enqueueDialog and read by initData; if the two sides disagree,
     * initData finds no data and the dialog closes at once.
     */
    private final String backFlowDataKey = "back_flow_data";

    /**
     * Package that is launched, or offered for download, when a Douyin-task token is confirmed.
     */
    private final String litePackageName = "com.ss.android.ugc.aweme.lite";
    /**
     * Minimum version code passed to AppVersionUtils.isAppVersionValid; if the installed lite app
     * fails this check, the download path through NiuFlexibleDialogManager is taken instead of a
     * direct launch.
     */
    private final int liteMinVersionCode = 130100;

    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView imgCenter;
    private LinearLayout layoutGoDouyin;
    private TextView goDouyinDesc;
    private ImageView imgClose;
    private LineGradientButton btnConfirm;

    /**
     * Set by setTokenInfo and read only by enqueueDialog; initData and the click handlers never
     * use it and work from backFlowData instead.
     */
    private TokenInfo tokenInfo;

    /**
     * 口令回流落地页的回流数据
     */
    private BackFlowData backFlowData;

    /**
     * Set on the confirm click; handleInviteResult shows a toast only when this is true, so an
     * invite result that arrives without a click is never shown.
     */
    private boolean hasClickedConfirm;
    /**
     * Holds the message from a finished invite acknowledgement (the success message or the error
     * text) until the confirm click passes it to handleInviteResult for display.
     */
    private String inviterData;

    /**
     * An ackInvite failure with this errNo shows networkErrorMessage instead of the server's
     * errMsg.
     */
    private final int networkErrorCode = 10;
    private final String networkErrorMessage = "网络异常，请稍后复制口令打开应用重试";

    @Override
    protected int getContentView() {
        return R.layout.niu_main_page_reflux_dialog;
    }

    @Override
    protected void initWindow(Window window) {
        super.initWindow(window);

        // 对话框背景色
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.niu_token_dialog_bg)));
        // 不使用背景遮罩
        window.setDimAmount(0f);
    }

    @Override
    protected void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        imgCenter = findViewById(R.id.img_center);
        layoutGoDouyin = findViewById(R.id.layout_go_douyin);
        goDouyinDesc = findViewById(R.id.go_douyin_desc);
        imgClose = findViewById(R.id.img_close);
        btnConfirm = findViewById(R.id.btn_confirm);

        // Close only runs the animated finish; no click event is reported and no URL is opened.
        imgClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Set before any path of this click can reach handleInviteResult, because that
                // method shows a toast only after a click.
                hasClickedConfirm = true;

                // 埋点：点击
                NiuEventReporter.reportBackFlowPopClick(backFlowData.tokenType, backFlowData.showType, backFlowData.shareStrategy, backFlowData.sharePlatform, NiuSDKConfigManager.getInstance().isLogin());

                // 抖音口令任务回流
                if (backFlowData.isDouyinTask()) {

                    // When the task token is present it is opened through ShareOpenUtils before
                    // the app launch or download below; an empty token skips only this step.
                    if (!TextUtils.isEmpty(backFlowData.douyinTaskToken)) {
                        ShareOpenUtils.openUrl(NiuMainPageRefluxDialog.this, "", backFlowData.douyinTaskToken);
                    }

                    // getLaunchIntentForPackage can still return null, in which case nothing is
                    // launched but the dialog still closes.
                    if (AppUtils.isAppInstalled(litePackageName) && AppVersionUtils.isAppVersionValid(NiuMainPageRefluxDialog.this, litePackageName, liteMinVersionCode)) {
                        NiuLogger.log(TAG, "open douyin lite");
                        Intent intent = getPackageManager().getLaunchIntentForPackage(litePackageName);
                        if (intent != null) {
                            AppUtils.startActivityForIntent(NiuMainPageRefluxDialog.this, intent);
                        }
                    } else {
                        NiuLogger.log(TAG, "download douyin lite");
                        // The prefer_downloader config counts only when it is stored as a Boolean;
                        // a missing value or any other type is treated as false.
                        Object preferDownloader = StorageUtil.getConfig("downloader", "prefer_downloader", null);
                        boolean isPreferDownloader = preferDownloader instanceof Boolean ? (Boolean) preferDownloader : false;
                        NiuFlexibleDialogManager.openTargetApp(NiuMainPageRefluxDialog.this, isPreferDownloader, 2329, 7, null);
                    }

                    // The return keeps the Douyin-task branch from falling through to the invite
                    // and URL logic below.
                    finish();
                    return;
                }

                // 口令是邀请回流，执行邀新成功逻辑，
                if (isInviteReflux() && !NiuSDKConfigManager.getInstance().isLogin()) {
                    // The top activity is captured before login starts and the landing URL is
                    // later opened from it; both login outcomes open the URL and close the dialog,
                    // but only a successful login acknowledges the invite.
                    final Activity topActivity = LifeCycleManager.getInstance().getTopActivity();
                    NiuSDKConfigManager.getInstance().login(NiuMainPageRefluxDialog.this, "android", "niu", new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            // ackInvite is asynchronous, so openUrlAndFinish runs before its
                            // response arrives; the response then either shows a toast or is
                            // stored, depending on isFinishing() at that moment.
                            ackInvite();
                            openUrlAndFinish(topActivity);
                        }

                        @Override
                        public void loginFailed(int errorCode, String errorMsg) {
                            openUrlAndFinish(topActivity);
                        }
                    });
                } else {
                    // Logged-in invites were already acknowledged in initData, so any stored
                    // result is shown here through handleInviteResult(true, …); for a non-invite
                    // token ackInvite never ran, inviterData stays null and nothing is shown.
                    SchemaUtils.openSchema(backFlowData.openUrl);
                    handleInviteResult(true, inviterData);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Without extras, or without a parcelable under backFlowDataKey, there is nothing to show,
        // so the dialog closes before any view is filled or any event is reported.
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }

        backFlowData = intent.getExtras().getParcelable(backFlowDataKey);
        if (backFlowData == null) {
            finish();
            return;
        }

        // Douyin-task tokens show the title plus the go-Douyin block; other tokens show the title
        // as the subtitle, with a center image chosen by isInviteReflux.
        if (backFlowData.isDouyinTask()) {
            NiuLogger.log(TAG, "douyin task reflux");
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            imgCenter.setVisibility(View.GONE);
            layoutGoDouyin.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(backFlowData.title)) {
                tvTitle.setText(backFlowData.title);
            }

            if (!TextUtils.isEmpty(backFlowData.desc)) {
                // After every '#' is stripped, the text between the first and last '#' gets a
                // colour and a 22dp size; the span end index2 - 1 makes up for the removed opening
                // '#'. Example: "ab#cd#ef" gives index1 = 2, index2 = 5, the text "abcdef" and a
                // span over 2..4, which is "cd". With fewer than two '#' the text is shown as it
                // is.
                int index1 = backFlowData.desc.indexOf("#");
                int index2 = backFlowData.desc.lastIndexOf("#");
                if (index1 >= 0 && index2 > index1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.niu_fff281));
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
                    String desc = backFlowData.desc.replace("#", "");
                    SpannableString spannableString = new SpannableString(desc);
                    spannableString.setSpan(span, index1, index2 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(sizeSpan, index1, index2 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goDouyinDesc.setText(spannableString);
                } else {
                    goDouyinDesc.setText(backFlowData.desc);
                }
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            tvSubtitle.setVisibility(View.VISIBLE);
            imgCenter.setVisibility(View.VISIBLE);
            layoutGoDouyin.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(backFlowData.title)) {
                tvSubtitle.setText(backFlowData.title);
            }

            // 口令为三人邀请时
            if (isInviteReflux()) {
                NiuLogger.log(TAG, "invite reflux");
                imgCenter.setImageResource(R.drawable.niu_three_invite_reflux_text);
            } else {
                NiuLogger.log(TAG, "main page reflux");
                imgCenter.setImageResource(R.drawable.niu_main_page_reflux_text);
            }
        }

        // An empty buttonText keeps the label from the layout.
        if (!TextUtils.isEmpty(backFlowData.buttonText)) {
            btnConfirm.setText(backFlowData.buttonText);
        }

        // 如果是邀请回流，且用户已登录，则发起通知逻辑
        if (isInviteReflux() && !backFlowData.isDouyinTask() && NiuSDKConfigManager.getInstance().isLogin()) {
            // Logged-in users have the invite acknowledged as soon as the dialog opens; logged-out
            // users are acknowledged only after logging in from the confirm click, and Douyin-task
            // tokens are never acknowledged here.
            ackInvite();
        }

        // mLayoutContent is inherited from BaseDialogActivity; finish animates the same view out.
        AnimUtils.playEnterAnim(mLayoutContent);

        // 埋点：显示
        NiuEventReporter.reportBackFlowPopShow(backFlowData.tokenType, backFlowData.showType, backFlowData.shareStrategy, backFlowData.sharePlatform, NiuSDKConfigManager.getInstance().isLogin());
    }

    /**
     * Sends backFlowData.inviterData to ShareDataRepository and passes the outcome to
     * handleInviteResult with isFinish false; an empty inviterData sends nothing.
     */
    private void ackInvite() {
        NiuLogger.log(TAG, "ackInvite() is called, inviterData is " + backFlowData.inviterData);
        if (TextUtils.isEmpty(backFlowData.inviterData)) {
            return;
        }

        ShareDataRepository.getInstance().ackInvite(
                backFlowData.inviterData, new ShareDataRepository.ShareCallback<MsgResponse>() {
                    @Override
                    public void onSuccess(MsgResponse msgResponse, String response, boolean hasCache) {
                        NiuLogger.log(TAG, "ackInvite request success");
                        // A success with an empty message leaves any stored result unchanged.
                        String messageStr = msgResponse.message;
                        if (!TextUtils.isEmpty(messageStr)) {
                            handleInviteResult(false, messageStr);
                        }
                    }

                    @Override
                    public void onFailure2(int errNo, String errMsg, String errTip) {
                        NiuLogger.log(TAG, "ackInvite request failed");
                        // Example: errNo 10 shows the fixed network text; any other errNo shows
                        // errMsg as it is.
                        String realErrMsg = errNo == networkErrorCode ? networkErrorMessage : errMsg;
                        handleInviteResult(false, realErrMsg);
                    }
                });
    }

    /**
     * While the dialog is open (isFinish false and not finishing), the message is only stored in
     * inviterData. When isFinish is true, or the activity is already finishing, a non-empty
     * message is shown as a long toast, but only after a confirm click. Because finish is
     * overridden, isFinishing() becomes true only after the exit animation ends and super.finish
     * runs.
     */
    private void handleInviteResult(boolean isFinish, String messageStr) {
        if (isFinish || isFinishing()) {
            if (!TextUtils.isEmpty(messageStr) && hasClickedConfirm) {
                ToastUtils.showToastWithDuration(NiuMainPageRefluxDialog.this, messageStr, Toast.LENGTH_LONG);
            }
        } else {
            inviterData = messageStr;
        }
    }

    private void openUrlAndFinish(Activity topActivity) {
        // Opens the landing URL from the activity captured before login, not from this dialog,
        // then closes.
        SchemaUtils.openSchema(topActivity, backFlowData.openUrl);
        finish();
    }

    /**
     * Invite reflux means token type 36 or 37; it decides the center image, the automatic ack in
     * initData and the login step on confirm.
     */
    private boolean isInviteReflux() {
        return (backFlowData.tokenType == 36)
                || (backFlowData.tokenType == 37);
    }

    @Override
    public void setTokenInfo(TokenInfo tokenInfo, TokenCallback.Result result) {
        // Only stores the token and ignores the result. enqueueDialog must come after this call,
        // because buildBackFlowData dereferences tokenInfo.
        this.tokenInfo = tokenInfo;
    }

    @Override
    public void enqueueDialog() {
        // Nothing is shown here; the class and the bundle go to DialogActivityManager, and
        // initData later reads the same key from the intent extras.
        Bundle bundle = new Bundle();
        bundle.putParcelable(backFlowDataKey, buildBackFlowData(tokenInfo));
        NiuLogger.log(TAG, "DialogActivityManager enqueueDialog NiuMainPageRefluxDialog");
        DialogActivityManager.enqueueDialog(NiuMainPageRefluxDialog.class, bundle);
    }

    private BackFlowData buildBackFlowData(TokenInfo tokenInfo) {
        // Copies the token's display fields, then parses the clientExtra JSON for the invite,
        // Douyin-task and reporting fields. Missing keys get the defaults given to the opt calls;
        // malformed JSON is only logged, and those fields stay as BackFlowData initialises them.
        BackFlowData backFlowData = new BackFlowData();
        backFlowData.tokenType = tokenInfo.getTokenType();
        backFlowData.title = tokenInfo.getTitle();
        backFlowData.desc = tokenInfo.getDesc();
        backFlowData.buttonText = tokenInfo.getButtonText();
        backFlowData.openUrl = tokenInfo.getOpenUrl();
        String clientExtra = tokenInfo.getClientExtra();
        if (!TextUtils.isEmpty(clientExtra)) {
            try {
                JSONObject jsonObject = new JSONObject(clientExtra);
                backFlowData.inviterData = jsonObject.optString("inviter_data", "");
                backFlowData.inviteMultiStatus = jsonObject.optInt("invite_multi_status", 0);
                backFlowData.douyinTaskToken = jsonObject.optString("douyin_task_token", "");

                backFlowData.showType = jsonObject.optString("show_type", "");
                backFlowData.sharePlatform = jsonObject.optString("share_platform", "");
                backFlowData.shareStrategy = jsonObject.optString("share_strategy", "");
                backFlowData.timeDelta = jsonObject.optLong("time_delta", 0);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return backFlowData;
    }

    @Override
    public void finish() {
        // Every finish() call in this class, including the early ones in initData, delays the real
        // Activity.finish until the exit animation on mLayoutContent ends; the listener reaches it
        // through NiuMainPageRefluxDialog.super.finish().
        AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NiuMainPageRefluxDialog.super.finish();
            }
        });
    }
}
