/*
 * Shows an invite success result in an activity laid out as a dialog. initData reads title,
 * subtitle, button text, button url, task id and an extra JSON string from the intent extras. It
 * fills the views found in initViews, so it relies on initViews having run first. Then showReward
 * adds a reward view chosen by task id before the enter animation plays. The confirm button opens
 * btn_url and closes, the close button only closes, and every close goes through the exit
 * animation in finish. Task 16003 also reports a show event and, on confirm, a click event with
 * the parsed count.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.share.util.CardIconMap;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuInviteSucceedDialog extends BaseDialogActivity {

    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout resultLayout;
    private ImageView closeButton;
    private LineGradientButton confirmButton;

    /**
     * Bundle.getInt gives 0 when task_id is absent, and a task id of 0 makes showReward add
     * nothing.
     */
    private int taskId;
    private String btnUrl;
    /**
     * Set only by the 16003 branch of showReward and read by the confirm click; stays 0 otherwise.
     */
    private int tudiCount;

    @Override
    protected int getContentView() {
        return R.layout.niu_invite_succeed_dialog;
    }

    @Override
    protected void initWindow(Window window) {
        super.initWindow(window);
        ColorDrawable bg = new ColorDrawable(ContextCompat.getColor(this, R.color.niu_token_dialog_bg));
        window.setBackgroundDrawable(bg);
        // No system dim; the colored window background provides the backdrop.
        window.setDimAmount(0f);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        resultLayout = findViewById(R.id.layout_invite_result);
        closeButton = findViewById(R.id.img_close);
        confirmButton = findViewById(R.id.btn_confirm);

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // invite reward task
                if (taskId == 16003) {
                    NiuEventReporter.reportInviteSucceedPopClick(tudiCount);
                }
                // The dialog closes right after opening the url, through the animated finish.
                SchemaUtils.openSchema(btnUrl);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without extras the dialog closes at once; the return keeps the code below from reading a
        // null bundle.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            taskId = bundle.getInt("task_id");
            btnUrl = bundle.getString("btn_url");
            String title = bundle.getString("title");
            String subtitle = bundle.getString("subtitle");
            String btnDesc = bundle.getString("btn_desc");
            String extra = bundle.getString("extra");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // An empty subtitle hides the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(btnDesc)) {
                confirmButton.setText(btnDesc);
            }
            // Reward views are added before the enter animation starts.
            showReward(extra);
            AnimUtils.playEnterAnim(mLayoutContent);
        } else {
            finish();
        }
    }

    private void showReward(String extra) {
        // With no task id or no extra, no reward view is shown and no show event is reported.
        if (taskId == 0 || TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // card reward task
            if (taskId == 17023) {
                // optInt gives 0 for a missing card_id, and getCardIcon(0) falls back to the first
                // golden card.
                int cardId = jsonObject.optInt("card_id");
                ImageView imageView = new ImageView(this);
                // A fixed 103.7 by 120 dp box, centered horizontally in resultLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) UIUtils.dip2Px(this, 103.7f), (int) UIUtils.dip2Px(this, 120f));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(params);
                imageView.setImageResource(CardIconMap.getCardIcon(cardId));
                resultLayout.addView(imageView);
            } else if (taskId == 16003) {
                // A missing key gives 0, so the label then shows a multiple of 0.
                int multipleCount = jsonObject.optInt("reward_multiple");
                tudiCount = jsonObject.optInt("tudi_cnt");
                ImageView imageView = new ImageView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.niu_invite_reward_redpackage);
                resultLayout.addView(imageView);

                RelativeLayout.LayoutParams multipleTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) UIUtils.dip2Px(this, 24f));
                // The badge is placed by fixed left and top margins inside resultLayout, not
                // relative to the image.
                multipleTextParam.leftMargin = (int) UIUtils.dip2Px(this, 156f);
                multipleTextParam.topMargin = (int) UIUtils.dip2Px(this, 24f);
                TextView multipleTextView = new TextView(this);
                multipleTextView.setLayoutParams(multipleTextParam);
                multipleTextView.setBackgroundResource(R.drawable.niu_invite_multi_reward_bg);
                multipleTextView.setGravity(Gravity.CENTER);
                multipleTextView.setPadding((int) UIUtils.dip2Px(this, 12f), 0, (int) UIUtils.dip2Px(this, 12f), 0);
                multipleTextView.setTextColor(this.getResources().getColor(R.color.niu_D75F00));
                multipleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                multipleTextView.setText("已翻" + multipleCount + "倍");
                resultLayout.addView(multipleTextView);

                // Reported only after both views are added for this task.
                NiuEventReporter.reportInviteSucceedPopShow(tudiCount);
            }

        } catch (JSONException e) {
            // Only new JSONObject throws JSONException here, so a malformed extra adds no view and
            // reports nothing, while the dialog still shows its text.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void finish() {
        // The real finish waits for the exit animation to end, so every close path plays it first.
        AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Calls the superclass finish directly, because calling finish here would start
                // the animation again instead of closing.
                NiuInviteSucceedDialog.super.finish();
            }
        });
    }
}
