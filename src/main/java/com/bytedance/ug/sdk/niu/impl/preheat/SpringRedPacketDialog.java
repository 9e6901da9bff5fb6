/*
 * Shows a red-packet invite popup as a dialog activity that needs a task id in its extras.
 * initData sets the title and subtitle, falling back to defaults, and records two page flags. It
 * then loads the icon and plays the enter animation. Tapping open reports a click; if neither
 * login check passes, it asks the host to log in first. After that it plays the exit animation,
 * starts NiuRedPacketActivity with the task id and flags, and finishes. Close reports the task
 * with an is_shutdown flag and exits.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringRedPacketDialog extends BaseDialogActivity {

    private static final String TAG = "SpringRedPacketDialog";

    private ImageView closeButton;
    private ImageView openButton;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;

    /**
     * -1 means the extra was absent, and initData finishes the activity in that case.
     */
    private int taskId; // 任务Id
    /**
     * Both flags are captured once in initData, so the page opened later gets the state from when
     * the dialog was shown, not from when the button was tapped.
     */
    private boolean isInMainPage; // 是否位于主页
    private boolean isInMainActivity; // app是否位主activity前台

    @Override
    protected void initViews() {
        closeButton = findViewById(R.id.iv_close);
        openButton = findViewById(R.id.iv_open);
        iconImage = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_order_big_redpacket;
    }

    @Override
    protected void initData() {
        // Each invalid extra logs, calls finish and returns at once, so the later steps never fill
        // views or report a show event.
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

        String title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            // When the title is missing, it becomes the app name followed by a fixed phrase. A
            // missing subtitle uses a string resource.
            title = ImageLoader.getAppName() + "送你一个";
        }
        titleText.setText(title);

        String subTitle = bundle.getString("sub_title");
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = getResources().getString(R.string.spring_red_packet);
        }
        subTitleText.setText(subTitle);

        isInMainPage = LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu();
        isInMainActivity = NiuSDKConfigManager.getInstance().isMainActivity(LifeCycleManager.getInstance().getTopActivity());

        ImageLoader.loadImage(iconImage, bundle.getString("icon_url"));

        NiuEventReporter.reportFirstGlanceRedPacketPopShow();

        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanCloseByBackKey(false);
    }

    @Override
    protected void initActions() {
        super.initActions();
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportShutdown();
                AnimUtils.playExitAnimAndFinish(SpringRedPacketDialog.this, mLayoutContent);
            }
        });

        openButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NiuEventReporter.reportFirstGlanceRedPacketPopClick();
                NiuLogger.i(TAG, "try to open: isUnionLogin= " + NetworkManager.getInstance().isLogin() + ", isHostLogin= " + NiuSDKConfigManager.getInstance().isLogin());
                // A login prompt appears only when both the network layer and the host report
                // logged out; either one being logged in is enough to open directly.
                if (!NetworkManager.getInstance().isLogin() && !NiuSDKConfigManager.getInstance().isLogin()) {
                    // A failed login is only logged and the dialog stays open, so the user can tap
                    // open again.
                    NiuSDKConfigManager.getInstance().login(SpringRedPacketDialog.this, "android", "niu", new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            NiuLogger.i(TAG, "loginSuccess");
                            AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The page is started before finishing, because
                                    // openRedPacketPage skips the launch when the activity is
                                    // already finishing. This class does not override finish, so
                                    // super.finish() acts the same as finish().
                                    openRedPacketPage(SpringRedPacketDialog.this, taskId, isInMainActivity,isInMainPage);
                                    SpringRedPacketDialog.super.finish();
                                }
                            });
                        }

                        @Override
                        public void loginFailed(int i, String s) {
                            NiuLogger.i(TAG, "loginFail");
                        }
                    });
                } else {
                    AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            openRedPacketPage(SpringRedPacketDialog.this, taskId, isInMainActivity,isInMainPage);
                            SpringRedPacketDialog.super.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends task_id plus an extra JSON string with is_shutdown set to true. The reply is only
     * logged, and the close handler does not wait for it.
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

        NiuApiFactory.createService(PreHeatApi.class).finishActTask(params).enqueue(new BaseCallback<PreHeatWindowBean>() {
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
     * Static, so it gets everything through its parameters. It launches only when the activity
     * exists and is not finishing, and it passes the task id and both flags under the keys the
     * red-packet page reads.
     */
    private static void openRedPacketPage(Activity activity, int taskId, boolean isInMainActivity, boolean isInMainPage) {
        NiuLogger.i(TAG, "activity: " + activity + ", taskId: " + taskId + ", isInMainActivity: " + isInMainActivity + ", isInMainPage: " + isInMainPage);
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, NiuRedPacketActivity.class);
            intent.putExtra("bundle_task_id", taskId);
            intent.putExtra("is_in_main", isInMainPage);
            intent.putExtra("is_in_main_activity", isInMainActivity);
            activity.startActivity(intent);
        } else {
            NiuLogger.e(TAG, "activity == null || activity.isFinishing()");
        }
    }
}
