/*
 * Shows the red packet rain start prompt, with the sponsor icon, title, subtitle and button text
 * taken from the intent. initData refuses to show it when extras are missing or
 * NiuRainPeriodManager says the rain is not eligible for an alert. Otherwise it records the rain
 * as alerted, reports the show and the ad exposure, and plays the enter animation. In countdown
 * mode the button stays hidden behind a five-second countdown driven by a main-looper WeakHandler.
 * A button tap plays the exit animation and then opens the alert URL; btnHandled makes that happen
 * once and turns on ActivityStateChecker checks on pause and stop.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.DialogReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

/**
 * 红包雨弹窗
 */
public class NiuRedPacketRainDialog extends BaseDialogActivity implements WeakHandler.IHandler {

    private static final String TAG = "NiuRedPacketRainDialog";

    private WeakHandler handler;
    private View buttonLayout;
    private TextView button, contentView, tipsView, countdownView;
    private ImageView closeView, iconView;
    /**
     * isDrill adds drill flags to the opened URL; isCountDown selects the countdown layout, the
     * enter_from value and the reported pop status.
     */
    private boolean isDrill, isCountDown;
    /**
     * sponsorId is 0 when the extra is absent, and it keys both the sponsor icon and the ad show
     * event.
     */
    private int rainId, sponsorId;
    private int countdownSeconds = 5;

    /**
     * Set on the first button tap and never cleared. It is checked before the exit animation
     * starts, so a repeated tap during the animation does not open the URL twice. It also gates
     * the lifecycle checks in onPause and onStop.
     */
    private volatile boolean btnHandled = false;//点击跳转逻辑是否被触发过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by an outside tap or the back key; the close view and the button handle
        // leaving, each with its exit animation and click report.
        setCloseOnTouchOutside(false);
        setCanCloseByBackKey(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_niu_redpacket_rain;
    }

    @Override
    protected void initViews() {
        buttonLayout = findViewById(R.id.rl_btn);
        button = findViewById(R.id.tv_btn);
        closeView = findViewById(R.id.iv_close);
        iconView = findViewById(R.id.iv_icon);
        tipsView = findViewById(R.id.tv_tips);
        contentView = findViewById(R.id.tv_content);
        countdownView = findViewById(R.id.tv_countdown);

        // These defaults show until initData overrides them: the countdown starts at the current
        // seconds value (5), and the icon and tips fall back to the app's own icon and name.
        countdownView.setText(String.valueOf(countdownSeconds));
        iconView.setImageResource(ImageLoader.getAppIcon());
        tipsView.setText(ImageLoader.getAppName());
        NameMatcher.applyFont(contentView);
        NameMatcher.applyFont(button);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // A missing bundle ends the dialog before anything is recorded or reported.
        if (extras == null) {
            NiuLogger.error(TAG, "bundle == null");
            finish();
            return;
        }

        rainId = extras.getInt("rain_id", -1);
        // An ineligible rain is reported as a failed show with reason rain_finish and closes the
        // dialog; the alerted rain id is not written in that case.
        if (!NiuRainPeriodManager.getInstance().isAlertEligible(rainId)) {
            NiuLogger.info(TAG, "initData() rain is finish; finish() return");
            DialogReporter.reportShowFailed(rainId, "rain_finish");
            finish();
            return;
        }

        sponsorId = extras.getInt("sponsor_id");
        ImageLoader.loadSponsorIcon(iconView, String.valueOf(sponsorId));

        // An empty start_title falls back to the app name; an empty subtitle or button text keeps
        // the layout defaults.
        String title = extras.getString("start_title");
        if (!TextUtils.isEmpty(title)) {
            tipsView.setText(title);
        } else {
            tipsView.setText(ImageLoader.getAppName());
        }

        String subtitle = extras.getString("start_subtitle");
        if (!TextUtils.isEmpty(subtitle)) {
            contentView.setText(subtitle);
        }

        String btn = extras.getString("start_btn");
        if (!TextUtils.isEmpty(btn)) {
            button.setText(btn);
        }

        // Both flags are false when absent.
        isDrill = extras.getBoolean("is_drill");
        isCountDown = extras.getBoolean("is_count_down", false);

        // Countdown mode hides the button and shows the seconds view; the first tick comes one
        // second later.
        if (isCountDown) {
            countdownView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            handler = new WeakHandler(Looper.getMainLooper(), this);
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            countdownView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        //弹出过就不再弹出
        NiuLocalStorage.setFinishAlertRainId(rainId);
        // Reached only after both early exits, so show events never fire for a dialog that closed
        // in initData.
        NiuEventReporter.reportRedPacketRainPopShow(rainId, isCountDown, "normal");
        // The ad pop status is redpacket_count_down in countdown mode and redpacket_enter_pop
        // otherwise.
        String popStatus = isCountDown ? "redpacket_count_down" : "redpacket_enter_pop";
        NiuEventReporter.reportAdShow(sponsorId, popStatus);
        AnimUtils.playEnterAnim(mLayoutContent);
        NiuLogger.info(TAG, "initData() finish; dialog is show");
    }

    @Override
    protected void initActions() {
        super.initActions();
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportRedPacketRainPopClick(rainId, isCountDown, "close", "normal");
                // Reports the close click before the exit animation ends the activity.
                AnimUtils.playExitAnimAndFinish(NiuRedPacketRainDialog.this, mLayoutContent);
            }
        });
        buttonLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuLogger.info(TAG, "initActions() btn onClick()");
                //跳转逻辑只处理一次
                if (btnHandled) {
                    NiuLogger.info(TAG, "initActions() btn onClick() mIsBtnHandle = true return; ");
                    return;
                }
                btnHandled = true;

                // Navigation waits for the exit animation to end. This listener opens the URL and
                // reports enter_game, but it does not call finish itself.
                AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // A missing model or an empty URL skips navigation, but the enter_game
                        // click is still reported.
                        if (NiuServerStorage.getRainModel() != null
                                && NiuServerStorage.getRainModel().getRain_static() != null) {
                            String url = NiuServerStorage.getRainModel().getRain_static().getAlert_url();
                            if (!TextUtils.isEmpty(url)) {
                                UrlBuilder builder = new UrlBuilder(url);
                                builder.addParam("enter_from", isCountDown ? "pop_count_down" : "pop_enter");
                                // Example: a drill started in countdown mode gets
                                // enter_from=pop_count_down, niu_pass=1 and is_drill=1 appended.
                                if (isDrill) {
                                    builder.addParam("niu_pass", 1);
                                    builder.addParam("is_drill", 1);
                                }
                                url = builder.build();
                                NiuLogger.info(TAG, "url = " + url);
                                NiuSDK.openSchema(getApplication(), url);
                            }
                        } else {
                            NiuLogger.info(TAG, "跳转的schema为null了");
                        }
                        NiuEventReporter.reportRedPacketRainPopClick(rainId, isCountDown, "enter_game", "normal");
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        NiuLogger.info(TAG, "onPause() mIsBtnHandle = " + btnHandled);
        // After the button tap, pausing schedules an ActivityStateChecker check tagged
        // rain_onPause after 2000 ms, and stopping schedules one tagged rain_onStop with no delay.
        if (btnHandled) {
            ActivityStateChecker.getInstance().checkDelayed("rain_onPause", this, 2000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NiuLogger.info(TAG, "onStop() mIsBtnHandle = " + btnHandled);
        if (btnHandled) {
            ActivityStateChecker.getInstance().checkDelayed("rain_onStop", this, 0L);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1000) {
            handler.removeMessages(1000);
            // Tick trace from 5: the view shows 4, 3, 2 and 1 on the first four ticks. The fifth
            // tick finds 1, swaps the countdown for the button and drops the handler.
            if (countdownSeconds > 1) {
                countdownSeconds--;
                countdownView.setText(String.valueOf(countdownSeconds));
                handler.sendEmptyMessageDelayed(1000, 1000);
            } else {
                countdownView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                handler = null;
            }
        }
    }

    @Override
    public void finish() {
        // Dropping the pending tick and the handler keeps handleMsg from touching the views of a
        // finishing activity. The null check covers immediate mode and a countdown that has
        // already ended.
        super.finish();
        if (handler != null) {
            handler.removeMessages(1000);
            handler = null;
        }
    }
}
