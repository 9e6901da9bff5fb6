/*
 * Shows a daily earnings popup. A reward parcel from the intent, which must have a positive
 * amount, decides the amount and unit: either yuan from an amount in hundredths, or whole gold
 * coins. Text extras override the title, subtitle and button. Independently of the intent, four
 * app tiles are filled in an order chosen by the host app id from the SDK config, with the host
 * itself first. Close and back play the exit animation and finish, while confirm plays it and then
 * opens a fixed schema tagged gold_daily_report.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.preheat.PopupWindowsManager;
import com.bytedance.ug.sdk.niu.impl.preheat.RewardBean;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.niu.impl.widget.RoundCornerImageView;
import com.ss.android.ugc.aweme.niu.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NiuProfitDailyDialog extends BaseDialogActivity {
    private static final String TAG = "NiuProfitDailyDialog";

    /**
     * Maps a host app id to the four ids shown in tiles 1 to 4. Each sequence starts with the host
     * and lists the other three after it, so every entry has exactly four ids.
     */
    private static final Map<Integer, int[]> appSequenceMap = new HashMap<>();
    /**
     * Id to logo-and-name table. Every id that appears in the sequences has a key here, so lookups
     * from a sequence do not miss.
     */
    private static final Map<Integer, Pair<Integer, String>> appInfoMap;

    static {
        appSequenceMap.put(2329, new int[]{2329, 35, 1967, 3040});
        appSequenceMap.put(35, new int[]{35, 2329, 1967, 3040});
        appSequenceMap.put(1967, new int[]{1967, 2329, 35, 3040});
        appSequenceMap.put(3040, new int[]{3040, 2329, 35, 1967});

        appInfoMap = new HashMap<>();
        appInfoMap.put(2329, new Pair<>(R.drawable.niu_logo_douyin_lite, "抖音极速版"));
        appInfoMap.put(35, new Pair<>(R.drawable.niu_logo_toutiao_lite, "头条极速版"));
        appInfoMap.put(1967, new Pair<>(R.drawable.niu_logo_xiaoshuo, "番茄小说"));
        appInfoMap.put(3040, new Pair<>(R.drawable.niu_logo_changting, "番茄畅听"));
    }

    private ImageView closeView;
    private TextView gotCoinView;
    private TextView unitView;
    private View confirmLayout;
    private TextView confirmView;
    private TextView titleView;
    private TextView subTitleView;

    @Override
    protected int getContentView() {
        return R.layout.dialog_profit_daily;
    }

    @Override
    protected void initViews() {
        closeView = findViewById(R.id.iv_close);
        gotCoinView = findViewById(R.id.tv_had_got_coin);
        unitView = findViewById(R.id.tv_unit);
        confirmLayout = findViewById(R.id.rl_confirm);
        confirmView = findViewById(R.id.tv_confirm);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        // The tiles depend only on the configured app id, not on intent extras, so they are bound
        // here together with the views.
        bindAppLogos();

        // The font goes to the title, unit and button; the amount and subtitle views keep the
        // layout typeface.
        NameMatcher.applyFont(titleView);
        NameMatcher.applyFont(unitView);
        NameMatcher.applyFont(confirmView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            NiuLogger.error(TAG, "bundle == null");
            finish();
            return;
        }

        RewardBean rewardBean = bundle.getParcelable("gold_reward");
        // A missing parcel, or an amount of zero or less, closes the screen before any text is set
        // or the show event is reported.
        if (rewardBean == null || rewardBean.amount <= 0) {
            NiuLogger.error(TAG, "rewardBean == null || rewardBean.amount <= 0");
            finish();
            return;
        }

        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        String subTitle = bundle.getString("sub_title");
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }

        String actionDesc = bundle.getString("action_desc");
        if (!TextUtils.isEmpty(actionDesc)) {
            confirmView.setText(actionDesc);
        }

        String unit, numStr;
        // Only the exact lowercase type "rmb" is treated as money; any other type, or null, falls
        // back to gold coins.
        if ("rmb".equals(rewardBean.type)) {
            unit = getResources().getString(R.string.niu_yuan);
            // The amount is in hundredths of a yuan and always shows two decimals: 1234 becomes
            // "12.34" and 5 becomes "0.05".
            numStr = new DecimalFormat("0.00").format(rewardBean.amount / 100f);
        } else {
            unit = getResources().getString(R.string.niu_gold);
            // Gold is shown as a whole number, with the int cast dropping any fractional part.
            numStr = String.valueOf((int) rewardBean.amount);
        }
        unitView.setText(unit);
        gotCoinView.setText(numStr);

        NiuEventReporter.reportCoinRevenuePopShow();
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnimUtils.playExitAnimAndFinish(NiuProfitDailyDialog.this, mLayoutContent);
            }
        });

        confirmLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The jump waits for the exit animation's end callback; this handler reports no
                // click event.
                AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The target is always this schema, carrying enter_from=gold_daily_report
                        // with '=' URL-encoded as %3D; the same tag is passed as the source.
                        String url = "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dgold_daily_report";
                        PopupWindowsManager.jumpToSchema(NiuProfitDailyDialog.this, url, "gold_daily_report");
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }

    /**
     * Looks up the configured host id. An id not in appSequenceMap is logged and the method
     * returns, leaving all four tiles as the layout defines them. Otherwise tile i gets the logo
     * and name of appSequence[i]; for host 35 the tiles show 35, 2329, 1967 and 3040.
     */
    private void bindAppLogos() {
        int appId = NiuSDKConfigManager.getInstance().getAppId();
        int[] appSequence = appSequenceMap.get(appId);
        if (appSequence == null) {
            NiuLogger.info(TAG, "appSequence == null");
            return;
        }

        Pair<Integer, String> appInfo1 = appInfoMap.get(appSequence[0]);
        RoundCornerImageView appLogo1View = findViewById(R.id.iv_app_logo_1);
        TextView appName1View = findViewById(R.id.tv_app_name_1);
        if (appInfo1 != null && appInfo1.first != null) {
            appLogo1View.setImageResource(appInfo1.first);
            appName1View.setText(appInfo1.second);
            // Every tile except the one showing id 2329 gets a 1.2dp border in niu_FFD6B1. With
            // host 2329 the unbordered tile is tile 1, and with any other host it is tile 2.
            if (appSequence[0] != 2329) {
                appLogo1View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }

        Pair<Integer, String> appInfo2 = appInfoMap.get(appSequence[1]);
        RoundCornerImageView appLogo2View = findViewById(R.id.iv_app_logo_2);
        TextView appName2View = findViewById(R.id.tv_app_name_2);
        if (appInfo2 != null && appInfo2.first != null) {
            appLogo2View.setImageResource(appInfo2.first);
            appName2View.setText(appInfo2.second);
            if (appSequence[1] != 2329) {
                appLogo2View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }

        Pair<Integer, String> appInfo3 = appInfoMap.get(appSequence[2]);
        RoundCornerImageView appLogo3View = findViewById(R.id.iv_app_logo_3);
        TextView appName3View = findViewById(R.id.tv_app_name_3);
        if (appInfo3 != null && appInfo3.first != null) {
            appLogo3View.setImageResource(appInfo3.first);
            appName3View.setText(appInfo3.second);
            if (appSequence[2] != 2329) {
                appLogo3View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }

        // Index 3 is in range because every sequence holds four ids.
        Pair<Integer, String> appInfo4 = appInfoMap.get(appSequence[3]);
        RoundCornerImageView appLogo4View = findViewById(R.id.iv_app_logo_4);
        TextView appName4View = findViewById(R.id.tv_app_name_4);
        if (appInfo4 != null && appInfo4.first != null) {
            appLogo4View.setImageResource(appInfo4.first);
            appName4View.setText(appInfo4.second);
            if (appSequence[3] != 2329) {
                appLogo4View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }
    }
}
