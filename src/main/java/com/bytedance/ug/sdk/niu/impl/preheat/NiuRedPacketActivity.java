/*
 * Shows a full-screen page that acknowledges a task with the server and shows either the reward it
 * returns or an error state. onCreate reads the task id and two navigation flags from the intent,
 * binds views and listeners, then sends the request through PreHeatApi.finishActTask. The callback
 * passes the result to updateResultViews, which switches between the reward header and the error
 * header and then hides the loading view. Codes 802 and 803 get fixed messages with no retry; any
 * other error shows a retry button that sends the request again. Where the confirm button leads
 * depends on the two flags.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.log.RomChecker;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.niu.impl.widget.NiuLoadingView;
import com.ss.android.ugc.aweme.niu.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NiuRedPacketActivity extends FragmentActivity {

    private ImageView backButton;
    private FrameLayout headerLayout;
    private View confirmLayout;
    private TextView goToCollectText;
    private View normalHeader;
    private TextView amountText;
    private TextView rewardTypeText;
    private TextView walletText;
    private ImageView errorImage;
    private View errorHeader;
    private View noRetryLayout;
    private View retryLayout;
    private TextView errorTitle;
    private TextView errorSubtitle;
    private View retryButton;
    private View iconLayout;
    private ImageView iconImage;
    private TextView titleText;
    private TextView hintText;
    private NiuLoadingView loadingView;

    /**
     * Sent as task_id in every request; it stays 0 when the intent lacks the extra or is null.
     */
    private int taskId;
    /**
     * When true, confirm just goes back; it takes priority over isInMainActivity.
     */
    private boolean isInMain;
    /**
     * When true (and isInMain is false), confirm goes back and then switches the top activity to
     * the appointment tab.
     */
    private boolean isInMainActivity;

    /**
     * readIntentExtras must run before requestRedPacket because the request sends taskId, and
     * bindViews must run before bindListeners, which uses the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niu_activity_redpacket);

        setupStatusBar();
        // Slides this page in from the right and leaves the previous screen without an exit
        // animation.
        overridePendingTransition(NiuSDKConfigManager.getInstance().getSlideInRightAnim(), 0);

        readIntentExtras();
        bindViews();
        bindListeners();

        requestRedPacket();
    }

    /**
     * Every call to finish in this class ends with the configured slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, NiuSDKConfigManager.getInstance().getSlideOutRightAnim());
    }

    private void setupStatusBar() {
        // setStatusBarColor needs API 21. The content is laid out under a transparent status bar,
        // which is why bindViews pushes the back button down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, taskId stays 0 and both flags stay false.
        if (intent == null) {
            return;
        }

        taskId = intent.getIntExtra("bundle_task_id", 0);
        isInMain = intent.getBooleanExtra("is_in_main", false);
        isInMainActivity = intent.getBooleanExtra("is_in_main_activity", false);
    }

    private void bindViews() {
        headerLayout = findViewById(R.id.redpacket_header);
        confirmLayout = findViewById(R.id.rl_confirm);
        goToCollectText = findViewById(R.id.go_to_collect_card);

        normalHeader = findViewById(R.id.normal_header);
        amountText = findViewById(R.id.redpacket_reward_amount);
        rewardTypeText = findViewById(R.id.redpacket_reward_type);
        walletText = findViewById(R.id.redpacket_wallet);

        errorImage = findViewById(R.id.iv_error_img);
        errorHeader = findViewById(R.id.error_header);
        noRetryLayout = findViewById(R.id.rl_error_no_retry);
        retryLayout = findViewById(R.id.rl_error_retry);
        errorTitle = findViewById(R.id.redpacket_error_title);
        errorSubtitle = findViewById(R.id.redpacket_error_subtitle);
        retryButton = findViewById(R.id.rl_retry);

        iconLayout = findViewById(R.id.rl_icon);
        iconImage = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.redpacket_title);
        backButton = findViewById(R.id.img_back);
        hintText = findViewById(R.id.tv_redpacket_reward_hint);

        loadingView = findViewById(R.id.niu_loading_view);

        // Placeholders shown while loading; fillRewardViews replaces them with server values when
        // a reward arrives.
        titleText.setText(ImageLoader.getAppName());
        iconImage.setImageResource(ImageLoader.getAppIcon());

        // Moves the back button below the transparent status bar: for example, at density 3 with a
        // 72 px status bar, the top margin is 30 + 72 = 102 px.
        int barHeight = RomChecker.getStatusBarHeight(this, true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.topMargin = (int) (UIUtils.dip2Px(this, 10) + barHeight);
        backButton.setLayoutParams(params);

        NameMatcher.applyFont(titleText);
        NameMatcher.applyFont(goToCollectText);
        NameMatcher.applyFont(errorTitle);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        // Shown while the first request is in flight; both request callbacks hide it.
        loadingView.showDelayed();

        confirmLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportToGetCardClick();

                // isInMain is checked first, so it wins when both flags are set; with neither
                // flag, the main page is opened by schema and this page finishes.
                if (isInMain) {
                    onBackPressed();
                } else if (isInMainActivity) {
                    navigateToAppointmentDelayed();
                    onBackPressed();
                } else {
                    NiuSDK.openSchema(NiuRedPacketActivity.this,
                            "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dappointment");
                    finish();
                }
            }
        });
    }

    /**
     * The 500 ms delay lets this page go back first; the top activity is looked up when the task
     * runs, not when it is posted, so it is the screen that ends up on top.
     */
    private static void navigateToAppointmentDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = LifeCycleManager.getInstance().getTopActivity();
                NiuSDKConfigManager.getInstance().goToTaskTab(activity, "appointment");
            }
        }, 500);
    }

    /**
     * Called from onCreate and from the retry button; each call starts a new request.
     */
    private void requestRedPacket() {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        NiuApiFactory.createService(PreHeatApi.class)
                .finishActTask(params)
                .enqueue(new BaseCallback<PreHeatWindowBean>() {
                    @Override
                    public void onSuccess(PreHeatWindowBean data) {
                        NiuLogger.info("NiuRedPacketActivity", "data: " + data);

                        // A response without rewards is treated as a failure with errNo -1, which
                        // falls into the default retry branch of updateResultViews.
                        if (data.rewards == null || data.rewards.size() == 0) {
                            NiuLogger.error("NiuRedPacketActivity", "success, but response is null, rewardBean= null");
                            showFailureResult(-1, "response is null", data);
                        } else {
                            showRewardResult(data);
                            // The wallet link appears only with a reward. The first reward's type
                            // picks the target: "rmb" opens the wallet, any other type opens
                            // profits.
                            walletText.setVisibility(View.VISIBLE);
                            walletText.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    if ("rmb".equals(data.rewards.get(0).type)) {
                                        NiuSDK.openSchema(NiuRedPacketActivity.this,
                                                "sslocal://niu2021/proxy?settings_key=wallet&url_params=enter_from%3Dappointment");
                                    } else {
                                        NiuSDK.openSchema(NiuRedPacketActivity.this,
                                                "sslocal://niu2021/proxy?settings_key=profits&url_params=enter_from%3Dappointment");
                                    }
                                    finish();
                                }
                            });
                        }

                        // Hidden after the result views are set up, so the loading view covers the
                        // switch between states.
                        loadingView.hide();
                    }

                    @Override
                    public void onError(Throwable throwable, int errNo, String errMsg) {
                        NiuLogger.error("NiuRedPacketActivity", "errNo: " + errNo + ", errMsg: " + errMsg);
                        // data is null here, so showErrorState falls back to the default button
                        // text.
                        showFailureResult(errNo, errMsg, null);
                        loadingView.hide();
                    }
                });
    }

    private void showRewardResult(PreHeatWindowBean data) {
        updateResultViews(true, 0, "", data);
    }

    private void showFailureResult(int errNo, String errMsg, PreHeatWindowBean data) {
        updateResultViews(false, errNo, errMsg, data);
    }

    /**
     * Picks the layout for success or failure and reports the page-show event. Exactly one of
     * normalHeader and errorHeader ends up visible, and the icon row is shown only for a reward.
     */
    private void updateResultViews(boolean isRewardResult, int errNo, String errMsg, PreHeatWindowBean data) {
        UIUtils.setViewVisibility(iconLayout, View.VISIBLE);
        UIUtils.setViewVisibility(confirmLayout, View.VISIBLE);
        UIUtils.setViewVisibility(normalHeader, isRewardResult ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(errorHeader, isRewardResult ? View.GONE : View.VISIBLE);
        UIUtils.setViewVisibility(iconLayout, isRewardResult ? View.VISIBLE : View.GONE);
        if (!isRewardResult) {
            NiuEventReporter.reportFirstGlanceRedPacketInsidePageShow("fail",
                    errNo, errMsg, "", "");
            // 802 and 803 each show a fixed message with no retry; any other code, including the
            // -1 used for an empty reward list, shows the retry state.
            switch (errNo) {
                case 802:
                    showErrorState(getResources().getString(R.string.niu_redpacket_already_get), data);
                    errorImage.setImageResource(R.drawable.niu_image_happy_niu);
                    break;
                case 803:
                    String errorTitleNew = getResources().getString(R.string.niu_task_had_end);
                    // For 803 the subtitle is hidden so only the ended message is shown.
                    UIUtils.setViewVisibility(errorSubtitle, View.GONE);
                    showErrorState(errorTitleNew, data);
                    errorImage.setImageResource(R.drawable.niu_image_sign_niu);
                    break;
                default:
                    showRetryState();
                    break;
            }
        } else {
            // The success event carries the first reward's type and its amount converted to a
            // string.
            NiuEventReporter.reportFirstGlanceRedPacketInsidePageShow("success",
                    errNo, "", data.rewards.get(0).type, data.rewards.get(0).amount + "");
            fillRewardViews(data);
        }
    }

    /**
     * Uses only the first reward. The title and subtitle fall back to the app name and a string
     * resource when the server sends them empty.
     */
    private void fillRewardViews(PreHeatWindowBean data) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = (int) UIUtils.dip2Px(this, 34);
        headerLayout.setLayoutParams(layoutParams);
        ImageLoader.loadImage(iconImage, data.iconUrl);
        String title = data.title;
        if (TextUtils.isEmpty(title)) {
            title = ImageLoader.getAppName();
        }
        titleText.setText(title);
        String subTitle = data.subTitle;
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = getResources().getString(R.string.obtain_spring_red_packet);
        }
        hintText.setText(subTitle);
        if (!TextUtils.isEmpty(data.actionDesc)) {
            goToCollectText.setText(data.actionDesc);
        }

        // An "rmb" amount is read as hundredths: 150 is shown as "1.50" because of the "0.00"
        // pattern. A "gold" amount is cast to int, so 88.0 becomes "88". Any other type leaves the
        // amount and type texts as they are.
        if (data.rewards.get(0).type.equals("rmb")) {
            rewardTypeText.setText(getResources().getString(R.string.niu_yuan));
            String currency = new DecimalFormat("0.00")
                    .format((data.rewards.get(0).amount / 100f)).toString();
            amountText.setText(currency);
        } else if (data.rewards.get(0).type.equals("gold")) {
            rewardTypeText.setText(getResources().getString(R.string.niu_gold));
            amountText.setText(String.valueOf((int) data.rewards.get(0).amount));
        }
    }

    /**
     * Shows the no-retry error layout with the given title. The button text comes from the
     * response's actionDesc when there is one, otherwise from a default string resource.
     */
    private void showErrorState(String errorTitleNew, PreHeatWindowBean data) {
        UIUtils.setViewVisibility(noRetryLayout, View.VISIBLE);
        UIUtils.setViewVisibility(retryLayout, View.GONE);
        errorTitle.setText(errorTitleNew);

        if (data != null && !TextUtils.isEmpty(data.actionDesc)) {
            goToCollectText.setText(data.actionDesc);
        } else {
            goToCollectText.setText(getResources().getString(R.string.niu_continue_to_partition));
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = (int) UIUtils.dip2Px(this, 20);
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Hides the confirm button, so retry is the only action left. Calling setOnClickListener again
     * on each failure replaces the earlier listener instead of adding a second one.
     */
    private void showRetryState() {
        UIUtils.setViewVisibility(noRetryLayout, View.GONE);
        UIUtils.setViewVisibility(confirmLayout, View.GONE);
        UIUtils.setViewVisibility(retryLayout, View.VISIBLE);
        errorImage.setImageResource(R.drawable.niu_image_sign_niu);

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = (int) UIUtils.dip2Px(this, 92);
        headerLayout.setLayoutParams(layoutParams);

        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }
                if (isFinishing()) {
                    return;
                }
                // The loading view is shown again because the request callbacks hide it.
                requestRedPacket();
                loadingView.showDelayed();

                NiuEventReporter.reportFirstGlanceRedPacketTryClick();
            }
        });
    }
}
