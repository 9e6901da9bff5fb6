/*
 * Schedules and opens the kaijiang collection page around a server-given open-card time. Settings
 * updates and page calls both compare that time with the synced clock. The settings path walks one
 * CountdownTimer through GET_INFO_FROM_SERVER, COUNTDOWN and OPEN_SCHEMA, fetching cover
 * information on the way; the page path posts a delayed attempt when no countdown is running. Each
 * attempt ends in openCollectionSchema, and the static schemaOpened flag blocks a second opening
 * until the callback from wrapDialogCallback reports the dialog dismissed or not shown.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.bytedance.ug.sdk.niu.base.settings.CommonSettings;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCardAwardManager {
    private static final String TAG = "OpenCardAwardManager";

    private static final long COUNTDOWN_SECOND = 1000;
    /**
     * 15000 ms; its third, 5000 ms, is the tick interval near the end and the width of the
     * OPEN_SCHEMA window.
     */
    private static final long START_COUNTDOWN_MILLS = 15 * COUNTDOWN_SECOND;
    /**
     * 120000 ms poll interval while far from the open time; ticks switch to 5000 ms once 120000 ms
     * or less remain.
     */
    private static final long GET_INFO_INTERVAL_MILLS = 120 * COUNTDOWN_SECOND;
    /**
     * How late a GET_INFO_FROM_SERVER finish may be, 15000 ms, before the page is opened at once
     * instead of continuing the countdown.
     */
    private static final long ERROR_INTERVAL_MILLS = 15 * COUNTDOWN_SECOND;

    private boolean enabled = true; // Whether the kaijiang function is enabled
    private String collectionStatus;
    private long openCardTimeMs; // Time of countdown end
    private boolean hasPopped; // Has the pop-up box shown already
    private boolean canOpenFromH5; // Whether H5 allows opening the kaijiang schema
    private boolean showCountDown; // Whether the timer schema is used
    private CountdownTimer countDownTimer; // Timer started by countdown
    private CardsCoverInfoBean.CoverInfoBean coverInfo; // Cover information
    /**
     * Only ever set to true, by requestCoverInfo.
     */
    private boolean schemaRequested; // Whether the cover information has been requested

    /**
     * Static and shared by every path; set just before the schema is opened and cleared only by
     * the wrapped dialog callback.
     */
    private static boolean schemaOpened; // Whether the kaijiang schema is currently open

    private volatile static OpenCardAwardManager instance;

    public static OpenCardAwardManager getInstance() {
        if (instance == null) {
            synchronized (OpenCardAwardManager.class) {
                if (instance == null) {
                    instance = new OpenCardAwardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Re-evaluates the schedule each time settings change: nothing happens without an open time,
     * with a clock at or below zero, or once the gold end time has passed; otherwise the remaining
     * time picks one state and starts or restarts the timer.
     */
    public void onSettingsUpdate() {
        TimeTableSetting timeTableSettings = NiuServerStorage.getTimeTableSetting();
        if (timeTableSettings == null) {
            NiuLogger.e(TAG, "timeTableSettings == null");
            return;
        }

        if (timeTableSettings.getOpen_card_time_ms() <= 0) {
            NiuLogger.e(TAG, "timeTable.getOpen_card_time_ms() <= 0");
            return;
        }

        long currentTime = TimeManager.getInstance().getCurrentTime();
        if (currentTime <= 0 || timeTableSettings.getGold_end_time_ms() < currentTime) {
            NiuLogger.i(TAG, "currentTime <= 0, getGold_end_time_ms= " + timeTableSettings.getGold_end_time_ms());
            return;
        }

        long openSchemaDiff = timeTableSettings.getOpen_card_time_ms() - currentTime;
        NiuLogger.i(TAG, "settingsUpdate, openCardTimeMs: " + timeTableSettings.getOpen_card_time_ms()
                + ", currentTime: " + currentTime
                + ", openSchemaDiff: " + openSchemaDiff);

        // The cached open time follows the settings so the COUNTDOWN clamp in onFinish uses the
        // latest value.
        if (openCardTimeMs != timeTableSettings.getOpen_card_time_ms()) {
            NiuLogger.d(TAG, "Open_card_time_ms change: old= " + openCardTimeMs + ", new= " + timeTableSettings.getOpen_card_time_ms());
            openCardTimeMs = timeTableSettings.getOpen_card_time_ms();
        }

        // Worked bands with diff = open time minus now: -1000 opens at once; 4000 sets OPEN_SCHEMA
        // stopping at the open time; 12000 sets COUNTDOWN stopping 5000 ms before it; 60000 sets
        // GET_INFO_FROM_SERVER stopping 15000 ms before it; two hours or more cancels any
        // countdown.
        if (openSchemaDiff <= 0) {
            requestCoverInfo(true, "openSchemaDirectly");
        } else if (openSchemaDiff <= START_COUNTDOWN_MILLS / 3) {
            requestCoverInfo(false, "open_schema");
            status = OpenCardStatus.OPEN_SCHEMA;
            startCountdownTimer(openCardTimeMs, START_COUNTDOWN_MILLS / 3);
        } else if (openSchemaDiff <= START_COUNTDOWN_MILLS) {
            requestCoverInfo(false, "countdown");
            status = OpenCardStatus.COUNTDOWN;
            startCountdownTimer(openCardTimeMs - START_COUNTDOWN_MILLS / 3, START_COUNTDOWN_MILLS / 3);
        } else if (openSchemaDiff < 2 * 60 * 60 * 1000) {
            status = OpenCardStatus.GET_INFO_FROM_SERVER;
            // The interval starts at 120000 ms, but the first tick drops it to 5000 ms when at
            // most 120000 ms remain; e.g. diff 60000 stops 45000 ms out and ticks every 5000 ms.
            startCountdownTimer(openCardTimeMs - START_COUNTDOWN_MILLS, GET_INFO_INTERVAL_MILLS);
        } else {
            resetCountdown();
        }
    }

    private OpenCardAwardManager() { }

    /**
     * The interval argument is used only when a new timer is built; an existing timer is cancelled
     * and given the new stop time but keeps the interval it already has.
     */
    private void startCountdownTimer(long millsStopTimeInFuture, long countdownInterval) {
        if (countDownTimer == null) {
            NiuLogger.i(TAG, "start countdown, millsStopTimeInFuture: " + millsStopTimeInFuture + ", countdownInterval: " + countdownInterval);
            // The anonymous timer reads and writes the manager's status and fields, so onFinish
            // acts on whatever state was set last, including by onSettingsUpdate.
            countDownTimer = new CountdownTimer(millsStopTimeInFuture, countdownInterval) {
                @Override
                public void onTick(long millisUntilFinished, long currentTime) {
                    NiuLogger.d(TAG, "millisUntilFinished: " + millisUntilFinished
                            + ", currentTime= " + currentTime
                            + ", stopInFuture= " + getStopTimeInFuture()
                    );
                    // Within 2 minutes, tick every 5 seconds
                    if (millisUntilFinished <= GET_INFO_INTERVAL_MILLS) {
                        setCountdownInterval(START_COUNTDOWN_MILLS / 3);
                    }
                }

                @Override
                public void onFinish(long currentTime) {
                    NiuLogger.i(TAG, "onFinish: mCurrentStatus= " + status.name()
                            + ", currentTime= " + currentTime
                            + ", mShowCountDown: " + showCountDown
                            + ", stopInFuture= " + getStopTimeInFuture()
                    );
                    switch (status) {
                        case GET_INFO_FROM_SERVER: // Fetch the cover information from the server
                            // More than 15000 ms past the stop means the ticks came late, so the
                            // cover is fetched with direct opening and the countdown ends.
                            if (currentTime - getStopTimeInFuture() > ERROR_INTERVAL_MILLS) {
                                NiuLogger.i(TAG, "get_info_from_server_unusual: currentTime - getStopTimeInFuture()= " + (currentTime - getStopTimeInFuture()));
                                requestCoverInfo(true, "get_info_from_server_unusual");
                                resetCountdown();
                            } else {
                                requestCoverInfo(false, "get_info_from_server");
                                // Continue counting down
                                setStopTimeInFuture(getStopTimeInFuture() + GET_INFO_INTERVAL_MILLS / 12);
                                setCountdownInterval(START_COUNTDOWN_MILLS / 3);
                                status = OpenCardStatus.COUNTDOWN;
                                // Runs inside the timer's synchronized handler, which the same
                                // thread re-enters, and queues the next tick.
                                start();
                            }
                            break;
                        case COUNTDOWN: // Countdown
                            // With showCountDown the page opens 5000 ms early; otherwise the timer
                            // runs one more 5000 ms step in OPEN_SCHEMA.
                            if (showCountDown) {
                                tryOpenSchema("countdown");
                                resetCountdown();
                            } else {
                                // Clamped to openCardTimeMs so the last step never ends after the
                                // open time.
                                setStopTimeInFuture(Math.min(getStopTimeInFuture() + START_COUNTDOWN_MILLS / 3, openCardTimeMs));
                                setCountdownInterval(START_COUNTDOWN_MILLS / 3);
                                status = OpenCardStatus.OPEN_SCHEMA;
                                start();
                            }
                            break;
                        case OPEN_SCHEMA: // Open the kaijiang schema
                            tryOpenSchema("open_schema");
                            resetCountdown();
                            break;
                        case NOT_START:
                        default:
                            resetCountdown();
                            break;
                    }
                }
            };
        } else {
            NiuLogger.d(TAG, "startCountdownTimer: old= " + countDownTimer.getStopTimeInFuture() + ", new= " + millsStopTimeInFuture);
            countDownTimer.cancel();
            countDownTimer.setStopTimeInFuture(millsStopTimeInFuture);
        }
        countDownTimer.start();
    }

    /**
     * Dropping the reference makes the next startCountdownTimer build a fresh timer with the
     * interval it is given.
     */
    private void resetCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        status = OpenCardStatus.NOT_START;
        countDownTimer = null;
    }

    private OpenCardStatus status = OpenCardStatus.NOT_START;
    private enum OpenCardStatus {
        GET_INFO_FROM_SERVER,
        COUNTDOWN,
        OPEN_SCHEMA,
        NOT_START
    }

    /**
     * Fetches the cover through IGetCoverInfoApi; with openSchemaDirectly it also tries to open
     * the page once data arrives.
     */
    private void requestCoverInfo(final boolean openSchemaDirectly, final String reason) {
        NiuLogger.i(TAG, "openSchemaDirectly= " + openSchemaDirectly + ", reason= " + reason);
        // After any earlier request a direct-open call is dropped entirely, so it neither fetches
        // nor opens; timer-driven fetches always proceed.
        if (schemaRequested && openSchemaDirectly) {
            return;
        }
        schemaRequested = true;

        NiuApiFactory.createService(IGetCoverInfoApi.class).getCardsCoverInfo().enqueue(new BaseCallback<CardsCoverInfoBean>() {
            @Override
            public void onSuccess(CardsCoverInfoBean data) {
                NiuLogger.i(TAG, "data: " + data);
                // The report runs before the hasPopped check, so every reply is recorded even when
                // nothing else changes.
                NiuEventReporter.reportDialogKaijiangPrepare(
                        reason, 0, status.name(), data.hasPopped, countDownTimer != null && countDownTimer.isRunning());
                // An already-popped reply keeps the previous cover and status and sets hasPopped,
                // which blocks cover-based opening in tryOpenSchema.
                if (data.hasPopped) {
                    hasPopped = true;
                    return;
                }

                if (!TextUtils.isEmpty(data.collectionStatus)) {
                    collectionStatus = data.collectionStatus;
                }
                // Replaced even when the reply has no cover, so a null cover here leaves only the
                // H5 permission able to open the page.
                coverInfo = data.coverInfo;
                if (openSchemaDirectly) {
                    tryOpenSchema("openSchemaDirectly");
                }
            }

            @Override
            public void onError(Throwable throwable, int errNo, String errMsg) {
                NiuLogger.e(TAG, "errNo: " + errNo + ", errMsg: " + errMsg);
                NiuEventReporter.reportDialogKaijiangPrepare(
                        reason, errNo, status.name(), false, countDownTimer != null && countDownTimer.isRunning());
                // Error numbers 313, 314 and 315 turn the feature off, and nothing in this class
                // turns it back on; other errors leave it on.
                if (errNo == 313 || errNo == 314 || errNo == 315) {
                    enabled = false;
                }
            }
        });
    }

    /**
     * Opens only when enabled and either an unpopped cover is held or H5 allowed opening; since &&
     * binds tighter than ||, canOpenFromH5 alone suffices while enabled.
     */
    private void tryOpenSchema(String enterFrom) {
        NiuLogger.i(TAG, "openSchema: mEnable= " + enabled
                + ", mCollectionStatus= " + collectionStatus
                + ", mCoverInfoBean= " + coverInfo
                + ", mCanOpenFromH5= " + canOpenFromH5
                + ", mShowCountDown= " + showCountDown
                + ", enterFrom= " + enterFrom
        );
        if (enabled && (coverInfo != null && !hasPopped || canOpenFromH5)) {
            String title = null;
            String sponsorId = null;
            if (coverInfo != null) {
                title = coverInfo.title;
                sponsorId = coverInfo.sponsorId;
            }
            // The cover is consumed so a later attempt cannot reuse it unless a new reply arrives.
            coverInfo = null;
            // Passes 1 as enterFrom when isTopActivityNiu is true and 0 otherwise; the string
            // argument becomes the reported source.
            openCollectionSchema(title, collectionStatus, sponsorId, LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu() ? 1 : 0, showCountDown, enterFrom);
        }
    }

    /**
     * Skips the enabled, cover and popped checks and always reports enterFrom 1 with source h5.
     */
    public void openSchemaFromH5(String title, String collectionStatus, String sponsorId, boolean isTimer) {
        openCollectionSchema(title, collectionStatus, sponsorId, 1, isTimer, "h5");
    }

    /**
     * The open event is reported first, even when schemaOpened then blocks the call.
     */
    private static void openCollectionSchema(String title, String collectionStatus, String sponsorId, int enterFrom, boolean isTimer, String from) {
        NiuEventReporter.reportDialogKaijiangOpen(collectionStatus, enterFrom, isTimer, from, schemaOpened);
        if (schemaOpened) {
            return;
        }
        CommonSettings commonSettings = NiuServerStorage.getCommonSettings();
        if (commonSettings == null || commonSettings.getEntrance() == null) {
            NiuLogger.e(TAG, "commonSettings == null || commonSettings.getEntrance() == null");
            return;
        }
        String kaijiang = null;
        String kaijiangTimer = null;
        try {
            JsonObject entrance = commonSettings.getEntrance();
            // At least one of the two entrance keys must exist; a missing one just stays null.
            if (entrance.get("collection_kaijiang") == null && entrance.get("collection_kaijiang_timer") == null) {
                NiuLogger.i(TAG, "collection_kaijiang == null && collection_kaijiang_timer == null");
                return;
            }

            if (entrance.get("collection_kaijiang") != null) {
                kaijiang = entrance.get("collection_kaijiang").getAsString();
            }
            if (entrance.get("collection_kaijiang_timer") != null) {
                kaijiangTimer = entrance.get("collection_kaijiang_timer").getAsString();
            }
        } catch (Exception e) {
            // A value getAsString cannot convert ends up here, leaving that schema null so the
            // emptiness check below stops the call.
            ThrowableExtension.printStackTrace(e);
        }
        NiuLogger.i(TAG, "kaiJiang: " + kaijiang + ", kaiJiangTimer: " + kaijiangTimer);
        // Nothing is opened, and schemaOpened stays false, unless the entrance schema chosen by
        // isTimer is non-empty.
        if (TextUtils.isEmpty(isTimer ? kaijiangTimer : kaijiang)) {
            return;
        }
        // Set before the open call so a second trigger in the meantime is blocked.
        schemaOpened = true;

        Uri.Builder builder = Uri.parse(isTimer ? kaijiangTimer : kaijiang).buildUpon();
        if (!TextUtils.isEmpty(title)) {
            builder.appendQueryParameter("title", title);
        }
        // collection_status is always appended, defaulting to 1; wrapDialogCallback relies on this
        // key to recognise the dialog.
        builder.appendQueryParameter("collection_status", TextUtils.isEmpty(collectionStatus) ? "1" : collectionStatus);
        if (!TextUtils.isEmpty(sponsorId)) {
            builder.appendQueryParameter("sponsor_id", sponsorId);
        }
        // Example: empty title, status 2, sponsor s1 and enterFrom 0 append collection_status=2,
        // sponsor_id=s1 and enter_from=0 to the chosen entrance schema.
        builder.appendQueryParameter("enter_from", String.valueOf(enterFrom));
        String finalSchema = builder.build().toString();
        NiuLogger.i(TAG, "finalSchema: " + finalSchema);

        NiuSDK.openSchema(LifeCycleManager.getInstance().getTopActivity(), finalSchema);
    }

    /**
     * Wrap the callback of the opening dialog box to intercept its show and closing events
     */
    public static IDialogCallback wrapDialogCallback(String schema, final IDialogCallback callback) {
        if (TextUtils.isEmpty(schema)) {
            return callback;
        }
        // Wraps only while this class has a schema open and the schema carries collection_status;
        // any other dialog gets the given callback back unchanged, which may be null.
        if (schemaOpened && schema.contains("collection_status")) { //determine whether it is an kaijiang pop-up
            NiuLogger.i(TAG, "getIDialogCallback, kaijiang schema= " + schema);
            return new IDialogCallback() {
                @Override
                public void onShow() {
                    // The invisible events go out only when isTopActivityNiu is true at show time;
                    // the wrapped callback is still called either way.
                    boolean isMainPageVisible = LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu();
                    NiuLogger.i(TAG, "getIDialogCallback, onShow, isMainPageVisible= " + isMainPageVisible);
                    if (isMainPageVisible){
                        sendVisibleEvent(false);
                        sendLuckycatVisibleEvent(false);
                    }
                    if (callback != null) {
                        callback.onShow();
                    }
                }

                @Override
                public void onDismiss() {
                    boolean isMainPageVisible = LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu();
                    NiuLogger.i(TAG, "getIDialogCallback, onDismiss, isMainPageVisible= " + isMainPageVisible);
                    if (isMainPageVisible) {
                        sendVisibleEvent(true);
                        sendLuckycatVisibleEvent(true);
                    }
                    // Clearing the flag here and in onDialogNotShow is what lets the next
                    // openCollectionSchema proceed.
                    schemaOpened = false;
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }

                @Override
                public void onDialogNotShow() {
                    NiuLogger.i(TAG, "getIDialogCallback, onDialogNotShow");
                    schemaOpened = false;
                    if (callback != null) {
                        callback.onDialogNotShow();
                    }
                }
            };
        }
        return callback;
    }

    /**
     * Sends the visibility event to the LuckyCat web view
     */
    private static void sendVisibleEvent(boolean visible) {
        // Sends code 1, message success and a data object holding the tab flags under the visible
        // or invisible event name; any exception is dropped.
        try {
            JSONObject jsb = new JSONObject();
            jsb.put("code", 1);
            jsb.put("message", "success");
            JSONObject data = new JSONObject();
            jsb.put("data", data);
            putTabFlags(data, visible);
            LuckyCatSDK.sendEventToLuckyCatWebView(visible ? "visible" : "invisible", jsb);
        } catch (Exception e) {
            // ignored
        }
    }

    private static void sendLuckycatVisibleEvent(boolean visible) {
        // Same payload as sendVisibleEvent, sent under the luckycatVisible or luckycatInvisible
        // event name.
        try {
            JSONObject jsb = new JSONObject();
            jsb.put("code", 1);
            JSONObject data = new JSONObject();
            jsb.put("data", data);
            putTabFlags(data, visible);
            jsb.put("message", "success");
            LuckyCatSDK.sendEventToLuckyCatWebView(visible ? "luckycatVisible" : "luckycatInvisible", jsb);
        } catch (Exception e) {
            // ignored
        }
    }

    private static void putTabFlags(JSONObject params, boolean visible) {
        // Both flags are written as 1; a null object is left alone.
        if (params == null) {
            return;
        }
        try {
            params.put("is_task_tab", 1);
            params.put("is_selected_tab", 1);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Requests the cards cover information from the server
     */
    interface IGetCoverInfoApi {
        @POST("/niu/cards/get_cover/")
        Call<NiuResponse<CardsCoverInfoBean>> getCardsCoverInfo();
    }

    /**
     * A collected cover video forces collection status 2 before the page-driven open attempt.
     */
    public void updateOpenCardState(boolean canOpenFromH5, boolean coverVideoCollected) {
        this.canOpenFromH5 = canOpenFromH5;
        if (coverVideoCollected) {
            this.collectionStatus = "2";
        }
        // Zero means no settings update has filled the open time yet, so it is loaded from the
        // time table directly.
        if (openCardTimeMs == 0) {
            TimeTableSetting timeTableSettings = NiuServerStorage.getTimeTableSetting();
            if (timeTableSettings == null) {
                NiuLogger.e(TAG, "timeTableSettings == null");
                return;
            }
            openCardTimeMs = timeTableSettings.getOpen_card_time_ms();
        }

        long timeStamp = TimeManager.getInstance().getCurrentTime();
        // Example: an open time 4000 ms away gives false, so a COUNTDOWN finish moves on to
        // OPEN_SCHEMA instead of opening early; 8000 ms away with the video collected gives true.
        showCountDown = coverVideoCollected && openCardTimeMs - timeStamp >= START_COUNTDOWN_MILLS / 3;

        NiuLogger.i(TAG, "mCanOpenFromH5= " + this.canOpenFromH5
                + ", mShowCountDown= " + showCountDown
        );

        openCardAwardByJsb();
    }

    private void openCardAwardByJsb() {
        // A running timer already drives the opening, so the page request only reports and
        // returns.
        boolean countDowning = countDownTimer != null && countDownTimer.isRunning();
        NiuEventReporter.reportDialogKaijiangPrepare("jsb", 0, status.name(), hasPopped, countDowning);
        if (countDowning) {
            NiuLogger.i(TAG, "openCardAwardByJsb: countDowning..., mCurrentStatus= " + status
                    + ", mCountDownTimer.getStopTimeInFuture()= " + countDownTimer.getStopTimeInFuture());
            return;
        }

        TimeTableSetting timeTableSettings = NiuServerStorage.getTimeTableSetting();
        if (timeTableSettings == null) {
            NiuLogger.e(TAG, "openCardAwardByJsb: timeTableSettings == null");
            return;
        }
        if (timeTableSettings.getOpen_card_time_ms() <= 0) {
            NiuLogger.e(TAG, "openCardAwardByJsb: timeTable.getOpen_card_time_ms() <= 0");
            return;
        }

        long currentTime = TimeManager.getInstance().getCurrentTime();
        if (currentTime <= 0 || currentTime > timeTableSettings.getGold_end_time_ms()) {
            NiuLogger.i(TAG, "openCardAwardByJsb: currentTime <= 0, getGold_end_time_ms= " + timeTableSettings.getGold_end_time_ms());
            return;
        }

        long openSchemaDiff = timeTableSettings.getOpen_card_time_ms() - currentTime;
        NiuLogger.i(TAG, "openCardAwardByJsb, openSchemaDiff= " + openSchemaDiff);

        // Example: diff 30000 runs the attempt 30000 ms later, and a past open time runs it on the
        // next main loop pass; this posted task is separate from countDownTimer and resetCountdown
        // does not cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tryOpenSchema("jsb");
            }
        }, openSchemaDiff <= 0 ? 0 : openSchemaDiff);
    }
}
