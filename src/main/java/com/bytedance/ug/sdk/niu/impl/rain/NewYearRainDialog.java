/*
 * Shows the red packet rain prompt, with its title and tips taken from the launching intent. With
 * is_count_down set, a main-looper WeakHandler ticks once a second and rewrites the button text
 * until the countdown ends; otherwise the button layout is shown at once with the participate
 * text. Each resume records rain_id as already alerted and logs a show event. Tapping the button
 * opens the alert URL from NiuServerStorage, tagged with how the dialog was entered, and both the
 * button and the close view log a click and finish.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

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
import com.bytedance.ug.sdk.niu.base.log.NiuAppLog;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import org.json.JSONObject;

/**
 * 新年红包雨弹窗
 */
public class NewYearRainDialog extends BaseDialogActivity implements WeakHandler.IHandler {

    private static final String TAG = "NewYearRainDialog";

    private WeakHandler handler;
    private TextView titleView, contentView, button;

    private View buttonLayout;
    private ImageView closeView;
    /**
     * Chooses between countdown and immediate modes; the click handler and both reporters read it
     * to pick the enter_from and pop_status values.
     */
    private boolean isCountDown;
    /**
     * Stays -1 when the intent carries no rain_id, and is still written to NiuLocalStorage on
     * resume.
     */
    private int rainId;

    /**
     * Remaining seconds; handleMsg lowers it on each tick, from 5 down to 1.
     */
    private int countdownSeconds = 5;

    @Override
    protected int getContentView() {
        return R.layout.dialog_new_year_rain;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        buttonLayout = findViewById(R.id.rl_btn);
        button = findViewById(R.id.tv_btn);
        closeView = findViewById(R.id.lv_close);

        if (NiuRainPeriodManager.getInstance().isRainCompleted()) {
            NiuLogger.debug(TAG, "initViews() isRainFinish() true;  finish()");
            finish();
        }
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Every extra falls back to a default when the intent has no extras, so the dialog then
        // runs in immediate mode with the layout's own text.
        rainId = extras != null ? extras.getInt("rain_id", -1) : -1;
        String title = extras != null ? extras.getString("title", "") : "";
        String tips = extras != null ? extras.getString("tips", "") : "";
        isCountDown = false;
        if (extras != null) {
            isCountDown = extras.getBoolean("is_count_down", false);
        }
        if (isCountDown) {
            handler = new WeakHandler(Looper.getMainLooper(), this);
            // Message code 1000 is the countdown tick, and the first one arrives one second after
            // data is loaded. In this mode the button layout keeps whatever visibility the layout
            // gives it.
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            button.setText(getResources().getString(R.string.participate_immediately));
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // An empty title or tips string keeps the text defined in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(tips)) {
            contentView.setText(tips);
        }
    }

    @Override
    protected void initActions() {
        super.initActions();
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportPopClick("close");
                finish();
            }
        });
        buttonLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The URL is looked up at click time, so it reflects whatever rain model
                // NiuServerStorage holds then. A missing model or an empty URL only skips
                // navigation; the click is still reported and the dialog still closes.
                if (NiuServerStorage.getRainModel() != null && NiuServerStorage.getRainModel().getRain_static() != null) {
                    String url = NiuServerStorage.getRainModel().getRain_static().getAlert_url();
                    if (!TextUtils.isEmpty(url)) {
                        UrlBuilder builder = new UrlBuilder(url);
                        // A countdown dialog adds enter_from=pop_count_down, and an immediate one
                        // adds enter_from=pop_enter.
                        builder.addParam("enter_from", isCountDown ? "pop_count_down" : "pop_enter");
                        url = builder.build();
                        NiuLogger.debug(TAG, "url = " + url);
                        NiuSDK.openSchema(getApplication(), url);
                    }
                } else {
                    NiuLogger.debug(TAG, "跳转的schema为null了");
                }
                reportPopClick("enter_game");
                finish();
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1000) {
            // Clearing queued ticks before scheduling the next one keeps at most one tick pending.
            handler.removeMessages(1000);
            // Starting from 5, four ticks show 4s through 1s. The fifth tick finds 1, restores the
            // participate text and drops the handler, which ends the loop about five seconds in.
            if (countdownSeconds > 1) {
                countdownSeconds--;
                button.setText(countdownSeconds + "s后开启");
                handler.sendEmptyMessageDelayed(1000, 1000);
            } else {
                button.setText(getResources().getString(R.string.participate_immediately));
                handler = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //弹出过就不再弹出
        NiuLocalStorage.setFinishAlertRainId(rainId);
        // Runs on every resume, so returning to the dialog logs another pop_show event.
        reportPopShow();
    }

    private void reportPopShow() {
        // pop_status is count_down or enter depending on the mode; any failure while building or
        // sending the event is logged and swallowed.
        String status = isCountDown ? "count_down" : "enter";
        try {
            JSONObject j = new JSONObject();
            j.put("pop_name", "normal");
            j.put("pop_status", status);
            NiuAppLog.onEvent("niu_plan_red_packet_rain_pop_show", j);
        } catch (Throwable e) {
            NiuLogger.error(TAG, e.getMessage());
        }
    }

    private void reportPopClick(String name) {
        // Carries the same payload as the show event plus button_name, which callers pass as close
        // or enter_game.
        String status = isCountDown ? "count_down" : "enter";
        try {
            JSONObject j = new JSONObject();
            j.put("pop_name", "normal");
            j.put("pop_status", status);
            j.put("button_name", name);
            NiuAppLog.onEvent("niu_plan_red_packet_rain_pop_click", j);
        } catch (Throwable e) {
            NiuLogger.error(TAG, e.getMessage());
        }
    }
}
