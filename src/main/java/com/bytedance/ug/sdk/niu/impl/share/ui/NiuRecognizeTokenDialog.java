/*
 * Shows the dialog for a recognized card-sharing token and, on confirm, either exchanges cards for
 * the share or opens the landing URL. setTokenInfo and then enqueueDialog pack the TokenInfo and
 * its client-extra JSON into a BackFlowData parcelable for DialogActivityManager, and initData
 * reads it back from the intent. initData lays out the card list when card ids are present, and
 * otherwise a status image chosen by getCardImageRes. A confirm click with a positive share id
 * runs one exchangeCards request at a time behind a delayed loading dialog, and both outcomes
 * close the dialog through the animated finish.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.niu.impl.share.model.BackFlowData;
import com.bytedance.ug.sdk.niu.impl.share.model.CardInfo;
import com.bytedance.ug.sdk.niu.impl.share.model.CardStatusResponse;
import com.bytedance.ug.sdk.niu.impl.share.utils.CardLayoutHelper;
import com.bytedance.ug.sdk.niu.impl.share.utils.CardUtils;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDataRepository;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDialogHelper;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口令识别弹窗
 */
public class NiuRecognizeTokenDialog extends BaseDialogActivity implements TokenCallback {

    private static final String TAG = "NiuRecognizeTokenDialog";
    /**
     * Intent-extra key written by enqueueDialog and read by initData; both sides must use the same
     * value.
     */
    private final String backFlowDataKey = "back_flow_data";

    private TextView tvTitle;
    private TextView tvSubtitle;
    private LinearLayout cardsLayout;
    private ImageView imgClose;
    private LineGradientButton btnConfirm;

    /**
     * Set by setTokenInfo and read only by enqueueDialog; the rest of the class works from
     * backFlowData.
     */
    private TokenInfo tokenInfo;

    /**
     * 口令回流落地页的回流数据
     */
    private BackFlowData backFlowData;
    /**
     * Copied from backFlowData.tokenType, not from backFlowData.cardStatus; it is only compared
     * with 33 to pick the exchange type.
     */
    private int cardStatus;
    /**
     * A positive value sends the confirm click to exchangeCard; zero or less opens the landing URL
     * instead.
     */
    private long shareId;
    /**
     * True while an exchangeCards request is pending; it blocks repeat requests from further
     * clicks and is cleared in both callbacks before finish.
     */
    private boolean isExchanging;


    @Override
    protected int getContentView() {
        return R.layout.niu_recognize_token_dialog;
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
        cardsLayout = findViewById(R.id.linear_layout_cards);
        imgClose = findViewById(R.id.img_close);
        btnConfirm = findViewById(R.id.btn_confirm);

        imgClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 埋点：点击
                NiuEventReporter.reportBackFlowPopClick(backFlowData.tokenType, backFlowData.showType, backFlowData.shareStrategy, backFlowData.sharePlatform, NiuSDKConfigManager.getInstance().isLogin());

                // Example: tokenType 33 with shareId 12 sends exchange type 2, and any other
                // tokenType sends type 1. The dialog stays open until the request returns, because
                // finish is called only from the callbacks.
                if (shareId > 0) {
                    int exChangeType = cardStatus == 33 ? 2 : 1;
                    exchangeCard(exChangeType);
                } else {
                    SchemaUtils.openSchema(backFlowData.openUrl);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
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

        // An empty title or button text keeps the layout default, while an empty desc hides the
        // subtitle entirely.
        if (!TextUtils.isEmpty(backFlowData.title)) {
            tvTitle.setText(backFlowData.title);
        }

        if (!TextUtils.isEmpty(backFlowData.desc)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(backFlowData.desc);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(backFlowData.buttonText)) {
            btnConfirm.setText(backFlowData.buttonText);
        }

        cardStatus = backFlowData.tokenType;
        shareId = backFlowData.shareId;

        // 展示卡片画面
        if (hasCards()) {
            // Card ids take priority over the status image. Only this branch reports the pop-show
            // event; the image branch reports a failure event from getCardImageRes instead.
            cardsLayout.setVisibility(View.VISIBLE);
            List<CardInfo> cardInfoList = CardUtils.toCardInfos(backFlowData.cardIds);
            CardLayoutHelper.getInstance().layoutCards(this, 2, cardInfoList, cardsLayout);
            // 埋点：显示
            NiuEventReporter.reportBackFlowPopShow(backFlowData.tokenType, backFlowData.showType, backFlowData.shareStrategy, backFlowData.sharePlatform, NiuSDKConfigManager.getInstance().isLogin());
        } else {
            // 展示提示画面
            int cardImageRes = getCardImageRes(backFlowData.cardStatus, backFlowData.inviteMultiStatus);
            // A zero resource id means no status matched and hides the card area; otherwise a
            // single ImageView is appended to cardsLayout.
            if (cardImageRes > 0) {
                cardsLayout.setVisibility(View.VISIBLE);

                ImageView cardImageView = new ImageView(this);
                cardImageView.setImageResource(cardImageRes);
                cardsLayout.addView(cardImageView);
            } else {
                cardsLayout.setVisibility(View.GONE);
            }
        }

        // finish animates the same inherited mLayoutContent view out.
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    /**
     * True only for a non-null, non-empty cardIds array; buildBackFlowData fills it only when
     * card_ids is a non-empty JSON array.
     */
    private boolean hasCards() {
        return backFlowData.cardIds != null && backFlowData.cardIds.length > 0;
    }

    /**
     * Checks card status 1 to 7 first; inviteMultiStatus matters only outside that range, where 2
     * or 3 gives the sign image and anything else returns 0 with reason "unknow". Statuses 4 and 6
     * and the inviteMultiStatus case keep the reason "over". Each call reports
     * reportBackFailedPopShow once. Example: cardStatus 0 with inviteMultiStatus 3 returns
     * niu_image_sign_niu and reports "over".
     */
    private int getCardImageRes(int cardStatus, int inviteMultiStatus) {
        int cardImageRes = 0;
        String reason = "over";
        if (cardStatus == 1) {
            cardImageRes = R.drawable.niu_image_sign_niu;
            reason = "no_useful_card";
        } else if (cardStatus == 2) {
            cardImageRes = R.drawable.niu_image_sign_niu;
            reason = "no_card";
        } else if (cardStatus == 3) {
            cardImageRes = R.drawable.niu_image_happy_niu;
            reason = "card_full";
        } else if (cardStatus == 4) {
            cardImageRes = R.drawable.niu_image_sign_niu;
        } else if (cardStatus == 5) {
            cardImageRes = R.drawable.niu_image_sign_niu;
            reason = "no_more_card";
        } else if (cardStatus == 6) {
            cardImageRes = R.drawable.niu_img_collect_card_end;
        } else if (cardStatus == 7) {
            cardImageRes = R.drawable.niu_image_sign_niu;
            reason = "already_received_card";
        } else if (inviteMultiStatus == 2 || inviteMultiStatus == 3) {
            cardImageRes = R.drawable.niu_image_sign_niu;
        } else {
            reason = "unknow";
        }

        // 埋点：无卡片画面的异常展示
        NiuEventReporter.reportBackFailedPopShow(reason);

        return cardImageRes;
    }

    private void exchangeCard(int exchangeType) {
        // A click during a pending request does nothing, so only one exchange runs at a time.
        if (isExchanging) {
            return;
        }

        isExchanging = true;
        NiuLogger.log(TAG, "exchangeCard request is called");

        // The loading dialog is requested with a 500 ms delay, and both callbacks dismiss it
        // before anything else.
        ShareDialogHelper.INSTANCE.showDialogDelayed(this, 500L);
        ShareDataRepository.getInstance().exchangeCards(shareId, exchangeType,
                new ShareDataRepository.ShareCallback<CardStatusResponse>() {
                    @Override
                    public void onSuccess(CardStatusResponse cardStatusResponse, String response, boolean isSuccess) {
                        ShareDialogHelper.INSTANCE.dismissDialog();
                        isExchanging = false;

                        NiuLogger.log(TAG, "exchangeCard success");
                        // A null response skips the toast and the URL and only closes the dialog;
                        // otherwise the server message is shown if it is non-empty and the landing
                        // URL is opened before closing.
                        if (cardStatusResponse != null) {
                            showToast(cardStatusResponse.message);
                            SchemaUtils.openSchema(backFlowData.openUrl);
                        }

                        finish();
                    }

                    @Override
                    public void onFailure2(int errorCode, String errorMsg, String errorTips) {
                        ShareDialogHelper.INSTANCE.dismissDialog();
                        isExchanging = false;

                        NiuLogger.log(TAG, "exchangeCard failed, errNo is " + errorCode + ", errMsg is " + errorMsg);
                        // errorMsg is shown as it is and errorTips is not used; an empty errorMsg
                        // shows nothing.
                        showToast(errorMsg);
                        finish();
                    }
                });
    }

    private void showToast(String toastMessage) {
        // Empty messages are dropped here, so both exchange callbacks can pass server text without
        // checking it.
        if (StringUtils.isEmpty(toastMessage)) {
            return;
        }

        ToastUtils.show(NiuRecognizeTokenDialog.this, toastMessage);
    }

    @Override
    public void setTokenInfo(TokenInfo tokenInfo, TokenCallback.Result result) {
        // Only stores the token; enqueueDialog must follow, because buildBackFlowData dereferences
        // tokenInfo.
        this.tokenInfo = tokenInfo;
    }

    @Override
    public void enqueueDialog() {
        // The bundle goes to DialogActivityManager with this class; initData reads the parcelable
        // back under backFlowDataKey.
        Bundle bundle = new Bundle();
        bundle.putParcelable(backFlowDataKey, buildBackFlowData(tokenInfo));
        NiuLogger.log(TAG, "DialogActivityManager enqueueDialog NiuRecognizeTokenDialog");
        DialogActivityManager.enqueueDialog(NiuRecognizeTokenDialog.class, bundle);
    }

    private BackFlowData buildBackFlowData(TokenInfo tokenInfo) {
        // Copies the display fields, then parses the share id, the card and invite statuses, the
        // card ids and the reporting fields from clientExtra. Missing keys get the opt defaults;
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
                backFlowData.shareId = jsonObject.optLong("share_id", 0);
                backFlowData.cardStatus = jsonObject.optInt("card_status", 0);
                backFlowData.inviteMultiStatus = jsonObject.optInt("invite_multi_status", 0);

                JSONArray array = jsonObject.optJSONArray("card_ids");
                if (array != null && array.length() > 0) {
                    backFlowData.cardIds = new int[array.length()];

                    // Each entry is read with optInt, so a non-numeric entry becomes 0; for
                    // example "card_ids":[3,5] gives cardIds {3, 5}. An empty or missing array
                    // leaves cardIds as BackFlowData initialises it.
                    for (int i = 0; i < array.length(); i++) {
                        backFlowData.cardIds[i] = array.optInt(i);
                    }
                }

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
        // Every finish() call, including the early ones in initData, delays the real
        // Activity.finish until the exit animation on mLayoutContent ends.
        AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NiuRecognizeTokenDialog.super.finish();
            }
        });
    }
}
