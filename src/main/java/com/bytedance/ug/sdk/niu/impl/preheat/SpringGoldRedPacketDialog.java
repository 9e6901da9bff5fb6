/*
 * Shows a gold-coin reward popup as a dialog activity, opened with a task id, a positive amount
 * and optional texts in its extras. After the extras are checked, a low device score or a missing
 * Lottie data file shows a static background at once. Otherwise the JSON is parsed on a background
 * thread and the result is posted to the main-thread handler. The handler plays the animation and,
 * 750 ms later, fades in the close button, header and confirm button. Confirm calls finishActTask:
 * success plays the exit animation and jumps to a schema, while failure switches the card to a
 * fail state. Close reports the task with an is_shutdown flag and finishes.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.lottie.LottieAnimationView;
import com.bytedance.lottie.LottieComposition;
import com.bytedance.lottie.LottieCompositionFactory;
import com.bytedance.lottie.LottieResult;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.anim.GeckoImageAssetDelegate;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.device.score.DevicePerfScorer;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.luckycat.config.GeckoHelper;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so that work done off the UI thread hands its results back
 * through messages 0 (composition parsed), 1 (reveal controls) and 2 (parse failed).
 */
public class SpringGoldRedPacketDialog extends BaseDialogActivity implements WeakHandler.IHandler {

    private static final String TAG = "SpringGoldRedPacketDialog";

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread even when the message is sent
     * from the parsing thread.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * The three fade animators are kept only so finish can cancel them. They stay null when the
     * static image path is taken, because that path never creates them.
     */
    private Animator closeAnimator; // 关闭按钮
    private Animator confirmAnimator; // 确认
    private Animator successAnimator; // 成功

    /**
     * -1 means the extra was absent, and initData finishes the activity in that case.
     */
    private int taskId; // 任务Id

    private ImageView closeButton;
    private View successHeader;
    private TextView titleText;
    private TextView goldText;
    private View failHeader;
    private ImageView niuImage;
    private TextView errorMessage;
    private TextView rewardCheck;
    private View confirmButton;
    private TextView buttonText;
    private ImageView backgroundImage;
    private LottieAnimationView lottieBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanCloseByBackKey(false);
    }

    @Override
    protected void initViews() {
        closeButton = findViewById(R.id.iv_close);
        successHeader = findViewById(R.id.rl_header_success);
        titleText = findViewById(R.id.tv_title);
        goldText = findViewById(R.id.tv_gold);
        // Kept local because the unit label only needs its font set, never its text or visibility.
        TextView unitText = findViewById(R.id.tv_unit);
        failHeader = findViewById(R.id.rl_header_fail);
        niuImage = findViewById(R.id.iv_niu_image);
        errorMessage = findViewById(R.id.tv_error_msg);
        rewardCheck = findViewById(R.id.tv_reward_check);
        confirmButton = findViewById(R.id.rl_confirm);
        buttonText = findViewById(R.id.tv_btn_text);
        backgroundImage = findViewById(R.id.iv_bg);
        lottieBackground = findViewById(R.id.lv_bg);

        // 小屏时，左右无边距
        if (UIUtils.getScreenWidth(this) < UIUtils.dip2Px(this, 375)) {
            RelativeLayout rootLayout = findViewById(R.id.rl_root);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(params);
        }

        // goldText is not in this list, so the gold figure keeps the typeface given by the layout.
        NameMatcher.applyFont(titleText);
        NameMatcher.applyFont(unitText);
        NameMatcher.applyFont(buttonText);
        NameMatcher.applyFont(errorMessage);
    }

    @Override
    protected int getContentView() {
        return R.layout.niu_dialog_red_packet_gold;
    }

    @Override
    protected void initData() {
        // Each invalid extra logs, calls finish and returns at once, so the later steps never fill
        // views or report a show event for a popup that is closing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            NiuLogger.e(TAG, "bundle == null");
            finish();
            return;
        }

        // 任务id
        taskId = bundle.getInt("task_id", -1);
        if (taskId == -1) {
            NiuLogger.e(TAG, "taskId == -1");
            finish();
            return;
        }

        // Defaults to 0 when the extra is missing, so a missing amount also fails the <= 0 check
        // and closes the dialog.
        int goldValue = bundle.getInt("amount");
        if (goldValue <= 0) {
            NiuLogger.i(TAG, "rewardAmount <= 0");
            finish();
            return;
        }

        goldText.setText(String.valueOf(goldValue));

        String title = bundle.getString("title");

        // The title and the action description replace the layout's text only when they are
        // non-empty; otherwise the layout defaults stay.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        String actionDesc = bundle.getString("action_desc");
        if (!TextUtils.isEmpty(actionDesc)) {
            buttonText.setText(actionDesc);
        }

        // Reported only after all checks pass, so invalid launches produce no show event.
        NiuEventReporter.reportFirstGlanceCoinPopShow();

        // Called last so the texts are already set before either background path makes the card
        // visible.
        loadAnimation();
    }

    @Override
    protected void initActions() {
        super.initActions();
        // The shutdown report is enqueued asynchronously, and the exit animation does not wait for
        // its result.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportShutdown();
                AnimUtils.playExitAnimAndFinish(SpringGoldRedPacketDialog.this, mLayoutContent);
            }
        });

        // Tapping confirm again after a failure is not handled here, because showFailState
        // replaces this listener.
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 点击确认按钮
                finishTask();
            }
        });
    }

    @Override
    public void finish() {
        // Also runs when initData finishes early, before any animator exists, which is why each
        // field is null-checked. Nulling them keeps a second finish call from cancelling again.
        super.finish();

        if (confirmAnimator != null) {
            confirmAnimator.cancel();
            confirmAnimator = null;
        }

        if (successAnimator != null) {
            successAnimator.cancel();
            successAnimator = null;
        }

        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Message 0 carries the LottieComposition parsed in loadAnimation. It swaps the static
        // background for the animated one.
        if (message.what == 0) {
            // 关掉背景静态图
            UIUtils.setViewVisibility(backgroundImage, View.GONE);

            UIUtils.setViewVisibility(lottieBackground, View.VISIBLE);
            lottieBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lottieBackground.useHardwareAcceleration();

            // The resource directory gets a slash only when it lacks one. For example, both
            // "/res/gecko" and "/res/gecko/" become
            // "/res/gecko/niu_static_resource/spring_gold_redpacket/".
            String resDir = GeckoHelper.instance.getGeckoResDir();
            if (!TextUtils.isEmpty(resDir) && !resDir.endsWith("/")) {
                resDir = resDir + "/niu_static_resource/spring_gold_redpacket/";
            } else {
                resDir = resDir + "niu_static_resource/spring_gold_redpacket/";
            }

            // The delegate loads the composition's image assets from the directory built above.
            lottieBackground.setImageAssetDelegate(new GeckoImageAssetDelegate(this, resDir));

            LottieComposition composition = (LottieComposition) message.obj;
            lottieBackground.setComposition(composition);

            // Repeat mode 1 is ValueAnimator.RESTART and a repeat count of -1 is INFINITE. After
            // the first full pass, the clip therefore keeps jumping back to frame 60 instead of
            // reversing.
            lottieBackground.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 首次播完后，从头无限循环播放 60~180 帧
                    lottieBackground.setRepeatMode(1);
                    lottieBackground.setRepeatCount(-1);
                    lottieBackground.setMinAndMaxFrame(60, 180);
                    lottieBackground.playAnimation();
                }
            });

            lottieBackground.playAnimation();

            // 背景图播放一段时间后，显示关闭按钮等
            handler.sendEmptyMessageDelayed(1, 750);
        } else if (message.what == 1) {
            // Message 1 makes the controls visible and then fades each one from alpha 0 to 1 over
            // 250 ms. The animators are stored so finish can cancel them mid-fade.
            UIUtils.setViewVisibility(closeButton, View.VISIBLE);
            UIUtils.setViewVisibility(successHeader, View.VISIBLE);
            UIUtils.setViewVisibility(confirmButton, View.VISIBLE);

            closeAnimator = createFadeAnimator(closeButton, 250);
            successAnimator = createFadeAnimator(successHeader, 250);
            confirmAnimator = createFadeAnimator(confirmButton, 250);
        } else if (message.what == 2) {
            // Message 2 is the fallback sent when the background parse produces no composition.
            showStaticImage();
        }
    }

    /**
     * Checks the device score, the resolved path and the file's existence in that order, and falls
     * back to the static image at the first miss. Only when all three pass does it start
     * background work.
     */
    private void loadAnimation() {
        // 当手机分数为 low 的时候,使用静态图片
        String phoneScore = DevicePerfScorer.getInstance().getLevel(DevicePerfScorer.SCORE_TYPE);
        NiuLogger.i(TAG, "phoneScore= " + phoneScore);
        // The literal is the receiver, so a null score does not throw and counts as not low.
        if ("low".equalsIgnoreCase(phoneScore)) {
            showStaticImage();
            return;
        }

        // 尝试从gecko资源中获取路径
        String absolutePath = GeckoHelper.instance.resolveResourcePath("niu_static_resource/spring_gold_redpacket/data.json");
        if (TextUtils.isEmpty(absolutePath)) {
            NiuLogger.i(TAG, "absolutePath is empty: gecko resource not found");
            showStaticImage();
            return;
        }
        final File dataFile = new File(absolutePath);
        if (!dataFile.exists()) {
            NiuLogger.i(TAG, "file not exists");
            showStaticImage();
            return;
        }

        // 异步解析lottie资源
        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(dataFile);
                    LottieResult result = LottieCompositionFactory.fromJsonInputStreamSync(fileInputStream, null);
                    // On success the early return skips the fallback, but the finally block still
                    // closes the stream.
                    if (result != null && result.getValue() != null) {
                        handler.sendMessage(handler.obtainMessage(0, result.getValue()));
                        return;
                    }
                } catch (FileNotFoundException e1) {
                    ThrowableExtension.printStackTrace(e1);
                } catch (Exception e2) {
                    ThrowableExtension.printStackTrace(e2);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
                // Reached on a null result, a null value or any exception during opening or
                // parsing.
                NiuLogger.i(TAG, "解析lottie资源出错，使用静态图");
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Always runs on the UI thread, either directly from initData or through message 2. It shows
     * the controls at once, without fades, and plays the card's enter animation.
     */
    private void showStaticImage() {
        UIUtils.setViewVisibility(backgroundImage, View.VISIBLE);
        UIUtils.setViewVisibility(lottieBackground, View.GONE);

        UIUtils.setViewVisibility(closeButton, View.VISIBLE);
        UIUtils.setViewVisibility(successHeader, View.VISIBLE);
        UIUtils.setViewVisibility(confirmButton, View.VISIBLE);

        AnimUtils.playEnterAnim(mLayoutContent);
    }

    /**
     * Sends task_id plus an extra JSON string with is_shutdown set to true. The reply is only
     * logged, so the dialog closes whatever the outcome.
     */
    private void reportShutdown() {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);

        JSONObject object = new JSONObject();
        try {
            object.put("is_shutdown", true);
        } catch (JSONException e) {
            NiuLogger.i(TAG, e.getMessage(), e);
        }
        params.put("extra", object.toString());

        NiuApiFactory.createService(PreHeatApi.class).finishActTask(params)
                .enqueue(new BaseCallback<PreHeatWindowBean>() {
                    @Override
                    public void onSuccess(PreHeatWindowBean data) {
                        NiuLogger.i(TAG, "upload success: data= " + data);
                    }

                    @Override
                    public void onError(Throwable throwable, int errNo, String errMsg) {
                        NiuLogger.e(TAG, "upload fail: errNo= " + errNo + ", errMsg= " + errMsg);
                    }
                });
    }

    /**
     * Sends task_id with no extra, unlike reportShutdown. This is also the retry path, so each
     * retry issues a new request and reports a new click event.
     */
    private void finishTask() {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        NiuApiFactory.createService(PreHeatApi.class).finishActTask(params)
                .enqueue(new BaseCallback<PreHeatWindowBean>() {
                    @Override
                    public void onSuccess(PreHeatWindowBean data) {
                        NiuLogger.i(TAG, "data: " + data);
                        NiuEventReporter.reportFirstGlanceCoinPopClick("success");
                        // The jump runs only once the exit animation ends, so the card is animated
                        // out before the next page opens.
                        AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                PopupWindowsManager.jumpToSchema(SpringGoldRedPacketDialog.this, "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dappointment", "appointment");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable, int errNo, String errMsg) {
                        NiuLogger.e(TAG, "errNo: " + errNo + ", errMsg: " + errMsg);
                        NiuEventReporter.reportFirstGlanceCoinPopClick("fail");
                        showFailState(errNo, errMsg);
                    }
                });
    }

    /**
     * Swaps the success header for the fail header, chooses the message, icon and button text from
     * errNo, and then replaces the confirm listener. The next tap therefore follows the fail-state
     * behaviour.
     */
    private void showFailState(int errNo, String errMsg) {
        UIUtils.setViewVisibility(successHeader, View.GONE);
        UIUtils.setViewVisibility(failHeader, View.VISIBLE);

        DebouncedClickListener listener;
        // Codes 802 and 803 show the image and put the message 8 dp below it. Any other code hides
        // the image and uses a 62 dp top margin.
        if (errNo == 802 || errNo == 803) {
            UIUtils.setViewVisibility(niuImage, View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorMessage.getLayoutParams();
            params.topMargin = (int) UIUtils.dip2Px(this, 8);

            String message;
            if (errNo == 802) { // 领过钱了
                message = getResources().getString(R.string.niu_redpacket_already_get);
                UIUtils.setViewVisibility(rewardCheck, View.VISIBLE);
                niuImage.setImageResource(R.drawable.niu_image_happy_niu);
            } else {// 找不到任务，任务结束了
                message = getResources().getString(R.string.niu_task_had_end);
                UIUtils.setViewVisibility(rewardCheck, View.GONE);
                niuImage.setImageResource(R.drawable.niu_image_sign_niu);
            }

            errorMessage.setLayoutParams(params);
            errorMessage.setText(message);

            buttonText.setText(getResources().getString(R.string.niu_continue_to_partition));

            listener = new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            PopupWindowsManager.jumpToSchema(SpringGoldRedPacketDialog.this, "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dappointment", "appointment");
                        }
                    });
                }
            };
        } else {
            UIUtils.setViewVisibility(niuImage, View.GONE);
            UIUtils.setViewVisibility(rewardCheck, View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorMessage.getLayoutParams();
            params.topMargin = (int) UIUtils.dip2Px(this, 62);
            errorMessage.setLayoutParams(params);
            errorMessage.setText(getResources().getString(R.string.niu_redpacket_retry_text));
            buttonText.setText(getResources().getString(R.string.niu_retry));

            // Retrying can land here again with a different errNo. Each call resets the
            // visibility, margin, texts and listener, so no state from the earlier failure
            // remains.
            listener = new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finishTask();
                }
            };
        }

        confirmButton.setOnClickListener(listener);
    }

    /**
     * The animator is started before it is returned, so callers get a running animation they can
     * cancel. The control points (0.42, 0, 0.58, 1) form the common ease-in-out cubic curve.
     */
    private static Animator createFadeAnimator(View view, int duration) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.42F, 0F, 0.58F, 1F));
        alphaAnimator.start();
        return alphaAnimator;
    }
}
