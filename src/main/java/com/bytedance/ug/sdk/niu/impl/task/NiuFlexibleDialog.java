/*
 * Dialog activity built from intent extras. initViews finds the views and applies the font.
 * initData reads ids and link fields into members, fills in the text, reward and picture, reports
 * the show and plays the enter animation. initActions wires the close and confirm buttons. Confirm
 * reports a click and acknowledges. After the exit animation it passes the schema, app id, link,
 * download preference and getFrom to handleJump, then finishes. Subclasses change only getFrom.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.text.DecimalFormat;

/**
 * The pop-up the settings deliver (NiuFlexibleDialogManager.showFlexibleDialog): picture, title,
 * reward and text from the extras. Closing acknowledges it; the button acknowledges it as the user's
 * and opens its schema or target app.
 */
public class NiuFlexibleDialog extends BaseDialogActivity {
    private static final String TAG = "NiuFlexibleDialog";

    private ImageView closeView;
    private ImageView picView;
    private TextView titleView;
    private View moneyLayout;
    private TextView amountView;
    private TextView unitView;
    private TextView contentView;
    private TextView confirmView;

    private int popupId;
    private String ackToken;
    private String schema;
    private int appId;
    private String zLink;
    private boolean preferDownloader;
    private boolean isChuxi;

    @Override
    protected int getContentView() {
        return R.layout.niu_dialog_flexible;
    }

    /**
     * The source code handed to the target-app fallback.
     */
    protected int getFrom() {
        return 1;
    }

    @Override
    protected void initViews() {
        closeView = findViewById(R.id.iv_close);
        picView = findViewById(R.id.iv_pic);
        titleView = findViewById(R.id.tv_title);
        moneyLayout = findViewById(R.id.ll_money);
        amountView = findViewById(R.id.tv_amount);
        unitView = findViewById(R.id.tv_unit);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        NameMatcher.applyFont(titleView);
        NameMatcher.applyFont(amountView);
        NameMatcher.applyFont(confirmView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes before any view is
        // filled or any show is reported.
        if (bundle == null) {
            NiuLogger.error(TAG, "bundle == null");
            finish();
            return;
        }
        // Missing keys read as 0, null or false from the Bundle getters, so a popup without
        // "app_id" passes 0 on to handleJump.
        popupId = bundle.getInt("popup_id");
        ackToken = bundle.getString("ack_token");
        schema = bundle.getString("schema");
        appId = bundle.getInt("app_id");
        zLink = bundle.getString("zlink");
        preferDownloader = bundle.getBoolean("prefer_downloader");
        isChuxi = bundle.getBoolean("is_chuxi");

        titleView.setText(bundle.getString("title"));
        contentView.setText(bundle.getString("text"));
        confirmView.setText(bundle.getString("button"));

        // "rmb" amounts are divided by 100 and shown with two decimals: 1234 shows as 12.34 with
        // the yuan unit. "gold" amounts are shown as the whole number, so 1234 shows as 1234. Any
        // other type, or an amount of 0 or less, leaves the money row as the layout sets it.
        int amount = bundle.getInt("amount");
        String type = bundle.getString("type");
        if (amount > 0 && "rmb".equals(type)) {
            amountView.setText(new DecimalFormat("0.00").format(amount / 100f));
            unitView.setText(R.string.niu_yuan);
            moneyLayout.setVisibility(View.VISIBLE);
        } else if (amount > 0 && "gold".equals(type)) {
            amountView.setText(String.valueOf(amount));
            unitView.setText(R.string.niu_gold);
            moneyLayout.setVisibility(View.VISIBLE);
        }

        String picUrl = bundle.getString("pic_url");
        // Only an image already in the loader's cache is used, and nothing is downloaded here. An
        // uncached or empty URL leaves the picture view as the layout sets it.
        Bitmap pic = TextUtils.isEmpty(picUrl) ? null : ImageLoader.getCachedBitmap(picUrl);
        if (pic != null) {
            picView.setImageBitmap(pic);
            picView.setVisibility(View.VISIBLE);
        }
        NiuEventReporter.reportEmergencyPopShow(popupId, isChuxi);
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Close routes through onBackPressed, so the close button and system back both
                // acknowledge with false and animate out the same way.
                onBackPressed();
            }
        });
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportEmergencyPopClick(popupId, isChuxi);
                // Acknowledged at click time, before the exit animation starts, not when it ends.
                NiuFlexibleDialogManager.ackPopup(popupId, ackToken, true);
                AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The preference flag is passed to handleJump inverted. getFrom returns 1
                        // here, and subclasses override it to change the source code passed.
                        NiuFlexibleDialogManager.handleJump(schema, appId, zLink, !preferDownloader, getFrom());
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        NiuFlexibleDialogManager.ackPopup(popupId, ackToken, false);
        // super.onBackPressed is not called, so back always plays the exit animation before
        // finishing instead of closing at once.
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }
}
