/*
 * Shows a reservation dialog that adds one calendar reminder from data in the launch intent and
 * reports how it went. initData checks the intent extras one by one and finishes at the first
 * missing or invalid value, or when the Niu page is already on top; only a dialog that passes
 * every check fills its texts, reports the show event and plays the enter animation. Tapping
 * confirm checks calendar read and write permission and requests it through LuckyCatConfigManager
 * if needed, then calls addCalendarReminder. Its callback shows a toast, reports the result,
 * acknowledges the task with the server only on success, and closes with the exit animation.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.impl.manager.CalendarReminderManager;
import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager;
import com.bytedance.ug.sdk.luckycat.impl.model.AddCalendarRemindConfig;
import com.bytedance.ug.sdk.luckycat.impl.model.CalendarRemindResult;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预热活动-集卡预约弹窗
 */
public class CardCollectOrderDialog extends BaseDialogActivity {
    @Override
    protected int getContentView() {
        return R.layout.dialog_card_collect;
    }

    private TextView titleText;
    private TextView actionText;
    private ImageView closeButton;
    private RelativeLayout confirmLayout;
    /**
     * Reminder start time in seconds, read from the "calendar" field of the extra JSON; initData
     * keeps only values above zero, and addCalendarReminder converts it to milliseconds.
     */
    private long calendarTime;
    /**
     * Used as the reminder title; an empty sub_title extra makes initData finish before anything
     * is shown.
     */
    private String calendarTitle;
    /**
     * Reminder description from the extra JSON's "link" field; optString gives an empty string
     * when the field is absent, so this is never null once initData succeeds.
     */
    private String description;

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.tv_content);
        confirmLayout = findViewById(R.id.rl_confirm);
        actionText = findViewById(R.id.tv_confirm);
        closeButton = findViewById(R.id.iv_close);

        // Only the title and action texts get the custom font; the close button is an image.
        NameMatcher.applyFont(titleText);
        NameMatcher.applyFont(actionText);
    }

    /**
     * Writes to titleText and actionText, so initViews must already have bound them. Each failed
     * check calls finish and returns, so the show event and enter animation happen only when a
     * reminder can really be created.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        calendarTitle = bundle.getString("sub_title");
        if (TextUtils.isEmpty(calendarTitle)) {
            NiuLogger.error("CardCollectOrderDialog", "mCalendarTitle is null");
            finish();
            return;
        }
        // 已处于主页面时不弹窗，直接退出
        if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
            NiuLogger.info("CardCollectOrderDialog", "in main, finish");
            finish();
            return;
        }

        // "extra" must be a JSON object string carrying at least a positive "calendar" value;
        // "link" is optional.
        String originExtra = bundle.getString("extra");
        NiuLogger.info("CardCollectOrderDialog", "extra: " + originExtra);
        if (TextUtils.isEmpty(originExtra)) {
            finish();
            return;
        }
        try {
            JSONObject extra = new JSONObject(originExtra);
            // optLong returns the -1 fallback when the key is missing or not numeric, and the
            // check below rejects that as well as zero.
            calendarTime = extra.optLong("calendar", -1);
            if (calendarTime <= 0) {
                finish();
                return;
            }
            description = extra.optString("link");
        } catch (JSONException e) {
            NiuLogger.info("CardCollectOrderDialog", e.getMessage(), e);
            finish();
            return;
        }

        // title and action_desc are optional: when they are empty the texts from the layout stay.
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        String actionDesc = bundle.getString("action_desc");
        if (!TextUtils.isEmpty(actionDesc)) {
            actionText.setText(actionDesc);
        }

        // Reached only when every earlier check passed, so the show event counts only dialogs the
        // user can actually act on.
        NiuEventReporter.reportAppointmentPopShow();
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                AnimUtils.playExitAnimAndFinish(CardCollectOrderDialog.this, mLayoutContent);
            }
        });

        confirmLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Disabled as soon as it is tapped, so a second tap cannot start another
                // permission request or reminder while the first is still pending; every outcome
                // below ends by closing the dialog.
                confirmLayout.setEnabled(false);

                NiuEventReporter.reportAppointmentPopClick();
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                };
                // Both calendar permissions must already be held to skip the request; holding only
                // one still goes through requestPermissions.
                if (NameMatcher.hasPermissions(getApplicationContext(), permissions)) {
                    addCalendarReminder();
                } else {
                    LuckyCatConfigManager.getInstance().requestPermissions(CardCollectOrderDialog.this, permissions, new IPermissionsResultCallback() {
                        @Override
                        public void onGranted() {
                            addCalendarReminder();
                        }

                        @Override
                        public void onDenied(String permissionName) {
                            NiuLogger.error("CardCollectOrderDialog", "has no permission: " + permissionName);

                            NiuEventReporter.reportAppointmentResultPopShow("fail", "permission denied");
                            // With a false result finishWithResult only logs, so a denied
                            // permission sends nothing to the server.
                            finishWithResult(false, "permission denied");
                            ToastUtils.showToast(CardCollectOrderDialog.this, "预约失败\n没有日历权限", R.drawable.niu_icon_fail);
                            AnimUtils.playExitAnimAndFinish(CardCollectOrderDialog.this, mLayoutContent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system permission result to LuckyCatConfigManager, which made the request
        // above for this activity.
        LuckyCatConfigManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults, false);
    }

    @Override
    public void onBackPressed() {
        // Back plays the exit animation before finishing instead of closing at once.
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }

    /**
     * Builds a single five-minute reminder that starts at calendarTime. isRequestPermission is
     * false because both callers run only after the calendar permissions are held or were just
     * granted. For example, calendarTime 1,000 gives a remindStartTime of 1,000,000 ms.
     */
    private void addCalendarReminder() {
        AddCalendarRemindConfig config = new AddCalendarRemindConfig();
        config.isRequestPermission = false;
        config.isTitleRepeated = true;
        config.durationMinutes = 5;
        config.remindCount = 1;
        config.remindStartTime = TimeUnit.SECONDS.toMillis(calendarTime);
        config.remindTitle = calendarTitle;
        config.description = description;
        CalendarReminderManager.getInstance().tryAddCalendarReminder(this, config, new CalendarReminderManager.ICalendarCallback() {
            @Override
            public void onResult(CalendarRemindResult result) {
                boolean success = false;
                String errMsg = "";

                // A null result counts as a failure with code 0.
                if (result != null && result.isSuccess()) {
                    success = true;
                    NiuLogger.info("CardCollectOrderDialog", "addCalendarReminder success");
                    ToastUtils.showToast(CardCollectOrderDialog.this, "预约成功\n2月4日可领红包", R.drawable.niu_icon_success);
                } else {
                    int code = 0;
                    if (result != null) {
                        code = result.code;
                    }

                    NiuLogger.info("CardCollectOrderDialog", "addCalendarReminder fail: "
                            + "code= " + code);
                    // For example, code 3 gives errMsg "errCode= 3"; on success errMsg stays "".
                    errMsg = "errCode= " + code;
                    ToastUtils.showToast(CardCollectOrderDialog.this, "预约失败\n请稍后重试", R.drawable.niu_icon_fail);
                }

                // The order is report, then server acknowledgement, then close; the request
                // started in finishWithResult is asynchronous, so closing does not wait for it.
                NiuEventReporter.reportAppointmentResultPopShow(success ? "success" : "fail", errMsg);
                finishWithResult(success, errMsg);
                AnimUtils.playExitAnimAndFinish(CardCollectOrderDialog.this, mLayoutContent);
            }
        });
    }

    /**
     * Logs the outcome and, only on success, posts task_id 10006 to the task acknowledgement
     * endpoint. The response or error is only logged, and nothing is retried or shown to the user.
     */
    private void finishWithResult(boolean success, String errMsg) {
        NiuLogger.info("CardCollectOrderDialog", "result: " + success + ", errMsg: " + errMsg);
        if (!success) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("task_id", 10006);
        NiuApiFactory.createService(PreHeatApi.class)
                .finishActTask(params)
                .enqueue(new BaseCallback<PreHeatWindowBean>() {
                    @Override
                    public void onSuccess(PreHeatWindowBean data) {
                        NiuLogger.info("CardCollectOrderDialog", "upload success: data= " + data);
                    }

                    @Override
                    public void onError(Throwable throwable, int errNo, String errMsg) {
                        NiuLogger.error("CardCollectOrderDialog", "upload fail: errNo= " + errNo + ", errMsg= " + errMsg);
                    }
                });
    }
}
