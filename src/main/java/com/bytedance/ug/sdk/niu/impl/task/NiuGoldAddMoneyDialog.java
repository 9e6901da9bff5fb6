/*
 * Shows a dialog that compares a smaller and a larger reward, passed in the intent as two
 * RewardBean parcelables, and highlights the difference between them. initData fills the views
 * bound in initViews, formats the amounts according to the reward type, and closes the dialog when
 * required extras are missing. initActions makes close and back play the exit animation and
 * finish. Confirm reports a click, plays the exit animation and then opens the main proxy page.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.preheat.PopupWindowsManager;
import com.bytedance.ug.sdk.niu.impl.preheat.RewardBean;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.text.DecimalFormat;

public class NiuGoldAddMoneyDialog extends BaseDialogActivity {
    @Override
    protected int getContentView() {
        return R.layout.niu_dialog_gold_add_money;
    }

    private ImageView closeButton;
    private TextView titleView;
    private TextView titleMoneyView;
    private TextView unitView;
    private View confirmButton;
    private TextView confirmText;
    private TextView redPacketSmallView;
    private TextView redPacketBigView;
    private TextView addMoneyView;
    private TextView redPacketSmallUnitView;
    private TextView redPacketBigUnitView;

    @Override
    protected void initViews() {
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        titleMoneyView = findViewById(R.id.tv_title_money);
        unitView = findViewById(R.id.tv_unit);
        confirmButton = findViewById(R.id.rl_confirm);
        confirmText = findViewById(R.id.tv_confirm);
        redPacketSmallView = findViewById(R.id.tv_red_packet_small);
        redPacketBigView = findViewById(R.id.tv_red_packet_big);
        addMoneyView = findViewById(R.id.tv_add_money);
        redPacketSmallUnitView = findViewById(R.id.tv_red_packet_small_unit);
        redPacketBigUnitView = findViewById(R.id.tv_red_packet_big_unit);

        NameMatcher.applyFont(titleView);
        NameMatcher.applyFont(unitView);
        NameMatcher.applyFont(confirmText);
    }

    @Override
    protected void initData() {
        // Missing extras end the dialog at once, before anything is shown or reported.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            NiuLogger.e("NiuGoldAddMoneyDialog", "bundle == null");
            finish();
            return;
        }

        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        RewardBean rewardBeanSmall = bundle.getParcelable("red_packet_small");
        RewardBean rewardBeanBig = bundle.getParcelable("red_packet_big");
        // Both rewards are needed to compute the difference, so if either is missing the dialog
        // finishes without showing.
        if (rewardBeanSmall == null || rewardBeanBig == null) {
            NiuLogger.e("NiuGoldAddMoneyDialog", "rewardBeanSmall == null || rewardBeanBig == null");
            finish();
            return;
        }

        String unitStr;
        String addAmountStr;
        String rewardBeanSmallAmountStr;
        String rewardBeanBigAmountStr;

        // Only the small reward's type picks the unit. Gold amounts are shown as they are, and the
        // difference is cast to int. For example, 300 and 1000 give "700".
        if ("gold".equals(rewardBeanSmall.type)) {
            unitStr = getResources().getString(R.string.niu_gold);
            addAmountStr = String.valueOf((int) (rewardBeanBig.amount - rewardBeanSmall.amount));
            rewardBeanSmallAmountStr = String.valueOf(rewardBeanSmall.amount);
            rewardBeanBigAmountStr = String.valueOf(rewardBeanBig.amount);
        } else {
            // Other types are treated as hundredths of a yuan. For example, 150 and 500 show
            // "1.50" and "5.00", and their difference of 3.5 shows "3.50".
            unitStr = getResources().getString(R.string.niu_yuan);
            float amountSmall = rewardBeanSmall.amount / 100f;
            float amountBig = rewardBeanBig.amount / 100f;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            rewardBeanSmallAmountStr = decimalFormat.format(amountSmall);
            rewardBeanBigAmountStr = decimalFormat.format(amountBig);
            float addAmountYuan = amountBig - amountSmall;
            int temp = (int) addAmountYuan;
            // A difference with a fractional part under 0.01 is shown as a whole number. For
            // example, 100 and 300 give 2.0, which shows "2".
            if (addAmountYuan - temp < 0.01) {
                addAmountStr = String.valueOf(temp);
            } else {
                addAmountStr = decimalFormat.format(addAmountYuan);
            }
        }

        unitView.setText(unitStr);
        // Spaces pad the amount so it sits apart from the surrounding title text.
        titleMoneyView.setText(String.format(" %s ", addAmountStr));
        redPacketSmallUnitView.setText(unitStr);
        redPacketBigUnitView.setText(unitStr);
        redPacketSmallView.setText(rewardBeanSmallAmountStr);
        redPacketBigView.setText(rewardBeanBigAmountStr);
        addMoneyView.setText(String.format("+%s%s", addAmountStr, unitStr));

        // Optional text for the button, replacing the layout's default label.
        String actionDesc = bundle.getString("action_desc");
        if (!TextUtils.isEmpty(actionDesc)) {
            confirmText.setText(actionDesc);
        }

        // The show is reported only after every check has passed and the views are filled.
        NiuEventReporter.reportAddMoneyPopShow();
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Closing plays the exit animation before finishing, and the debounced listener keeps a
        // double tap from starting it twice.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnimUtils.playExitAnimAndFinish(NiuGoldAddMoneyDialog.this, mLayoutContent);
            }
        });

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportAddMoneyPopClick();

                // Navigation waits for the exit animation to end and passes "gold_add_money" as
                // the source tag.
                AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        String schemeUrl = "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dgold_add_money";
                        PopupWindowsManager.jumpToSchema(NiuGoldAddMoneyDialog.this, schemeUrl, "gold_add_money");
                    }
                });
            }
        });
    }

    /**
     * Back behaves like the close button rather than finishing at once.
     */
    @Override
    public void onBackPressed() {
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }
}
