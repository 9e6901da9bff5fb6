/*
 * Turns server rain and timetable settings plus the current server time into one published
 * activity period, rain id and ping flag, and re-runs that whenever the time reaches the next
 * boundary. Each recompute goes through tryUpdatePeriod, which first clears every pending boundary
 * message and the countdown and then rebuilds them. The steps run in order: timetable period, then
 * rain preview, alert, in-app notice and countdown, then the global and per-rain ping windows. The
 * result is pushed to NiuSDKStatusManager, PreConnector and DialogReporter. Recomputes are
 * triggered by settings updates, event-bus events, the return to foreground, boundary messages and
 * setRainFinish.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.event.NiuSDKUnableEvent;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingFailEvent;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKStatusManager;
import com.bytedance.ug.sdk.niu.base.config.PingStatusManager;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.HostAppConfig;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.RainModel;
import com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting;
import com.bytedance.ug.sdk.niu.base.time.TimeJumpEvent;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppListener;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationModel;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;
import com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialogManager;
import com.bytedance.ug.sdk.niu.impl.feedback.DialogReporter;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.util.TimeFormatter;
import com.google.gson.Gson;
import com.ss.android.ugc.aweme.niu.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * As WeakHandler.IHandler it receives every delayed boundary message sent through handler. As an
 * app lifecycle callback it re-runs the recompute when the app returns to the foreground.
 */
public class NiuRainPeriodManager implements WeakHandler.IHandler, LifeCycleManager.AppLifecycleCallback {

    // 当前阶段
    private volatile NiuPeriod period = NiuPeriod.NIU_NOT_PROGRESS;
    /**
     * -1 means no rain is selected. It is reset on each recompute and set again from
     * getCurrentRain.
     */
    private volatile int currentRainId = -1;
    /**
     * Settings are compared through their Gson JSON in rainModelJson and timeTableJson, not by
     * object identity. A new storage object with the same content therefore causes no recompute.
     */
    private volatile RainModel rainModel;
    private volatile String rainModelJson;
    private volatile TimeTableSetting timeTableSetting;
    private volatile String timeTableJson;
    // 首次弹出热度弹窗
    private volatile boolean hotPopupShown = true;
    /**
     * This is only set in handleNormalRain for a non-exclusive rain. isAlertEligible,
     * isDrillActive and attachRainExtra read it.
     */
    private volatile RainModel.RainsBean currentRain;
    /**
     * This stays true until the first settings update or settings failure. While it is true,
     * onEnterForeground skips its recompute.
     */
    private volatile boolean firstUpdate = true;
    // 下次配置更新时需要重新计算阶段(时间跳变或当前时间无效)
    private volatile boolean pendingUpdate;
    /**
     * The remaining rain time in milliseconds. The countdown TimerTask lowers it by 1000 each
     * tick.
     */
    private volatile long countDownMs;
    private volatile long rainDurationMs;
    // 当前红包雨是否完成
    private volatile boolean rainCompleted;
    // 标记是否已完成拉取配置
    private boolean settingsUpdated;
    // 上次执行tryUpdateNiuPeriod的时间戳（用于日志和上报）
    private volatile long lastUpdateTimeMs;

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    private final Handler inAppHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message code 10087 carries an InAppNotificationModel in obj. Any other message
            // is ignored here.
            if (msg != null && msg.what == 10087) {
                InAppNotificationModel model = (InAppNotificationModel) msg.obj;
                NiuLogger.info("InAppNotification", "deal with inappNotification " + model);
                // The model's push end time is passed on as its expiry.
                DialogActivityManager.enqueueInAppNotification(model, -2, model.expireTimeStamp);
            }
            return false;
        }
    });

    /**
     * The holder class delays building the singleton, and so init's listener and lifecycle
     * registrations, until the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final NiuRainPeriodManager instance = new NiuRainPeriodManager();
    }

    public static NiuRainPeriodManager getInstance() {
        return SingletonHolder.instance;
    }

    private NiuRainPeriodManager() {
        init();
    }

    /**
     * Loads the stored settings and their JSON snapshots before registering listeners. This gives
     * the first onSettingsUpdated a baseline to compare against.
     */
    private void init() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
        rainModel = NiuServerStorage.getRainModel();
        if (rainModel != null) {
            try {
                rainModelJson = new Gson().toJson(rainModel);
            } catch (Throwable throwable) {
                NiuLogger.info("NiuPeriodManager", throwable.getMessage());
            }
        }
        timeTableSetting = NiuServerStorage.getTimeTableSetting();
        if (timeTableSetting != null) {
            try {
                timeTableJson = new Gson().toJson(timeTableSetting);
            } catch (Throwable throwable) {
                NiuLogger.info("NiuPeriodManager", throwable.getMessage());
            }
        }

        // A time jump does not recompute at once. It only sets pendingUpdate, so the next
        // onSettingsUpdated recomputes even when the settings did not change.
        NiuEventBus.register(new EventListener() {
            @Override
            public void onCall(Object event) {
                handleTimeJump((TimeJumpEvent) event);
            }

            void handleTimeJump(TimeJumpEvent event) {
                NiuLogger.info("NiuPeriodManager", "TimeJumpEvent() event.intervalDiff = " + event.intervalDiff);
                pendingUpdate = true;
            }
        });

        NiuEventBus.register(new EventListener() {
            @Override
            public void onCall(Object event) {
                handleSettingFail((NiuSettingFailEvent) event);
            }

            void handleSettingFail(NiuSettingFailEvent event) {
                NiuLogger.info("NiuPeriodManager", "NiuSettingFailEvent()");
                // The failure path recomputes only while no settings update or earlier failure has
                // cleared firstUpdate. Repeated failures after that do nothing.
                if (firstUpdate) {
                    firstUpdate = false;
                    updatePeriod();
                }
            }
        });

        NiuEventBus.register(new EventListener() {
            @Override
            public void onCall(Object event) {
                handleUpdatePeriodEvent((UpdateNiuPeriodEvent) event);
            }

            void handleUpdatePeriodEvent(UpdateNiuPeriodEvent event) {
                NiuLogger.info("NiuPeriodManager", "UpdateNiuPeriodEvent()");
                updatePeriod();
            }
        });

        NiuEventBus.register(new EventListener() {
            @Override
            public void onCall(Object event) {
                handleSdkUnable((NiuSDKUnableEvent) event);
            }

            void handleSdkUnable(NiuSDKUnableEvent event) {
                NiuLogger.info("NiuPeriodManager", "NiuSDKUnableEvent()");
                updatePeriod();
            }
        });

        // Creates the status-resource singleton here, before any recompute reads its status
        // resource.
        StatusResourceManager.getInstance();

        LifeCycleManager.getInstance().addLifecycleCallback(this);
    }

    /**
     * Reloads both settings from storage and adopts each one only when its non-empty JSON differs
     * from the current snapshot. A null or unserializable value keeps the old one. It recomputes
     * when something changed, on the first call, or after a time jump or an invalid time set
     * pendingUpdate.
     */
    public void onSettingsUpdated(SettingsData settingsData) {
        NiuLogger.info("NiuPeriodManager", "onSettingsUpdate()");
        settingsUpdated = true;
        boolean needUpdate = false;
        String timetableJsonTemp = "";
        TimeTableSetting timeTableSettingTemp = NiuServerStorage.getTimeTableSetting();
        if (timeTableSettingTemp != null) {
            try {
                timetableJsonTemp = new Gson().toJson(timeTableSettingTemp);
            } catch (Throwable throwable) {
                NiuLogger.info("NiuPeriodManager", throwable.getMessage());
            }
            if (!TextUtils.isEmpty(timetableJsonTemp) && !timetableJsonTemp.equals(timeTableJson)) {
                timeTableSetting = timeTableSettingTemp;
                timeTableJson = timetableJsonTemp;
                needUpdate = true;
            }
        }
        String rainTemp = "";
        RainModel rainModelTemp = NiuServerStorage.getRainModel();
        if (rainModelTemp != null) {
            try {
                rainTemp = new Gson().toJson(rainModelTemp);
            } catch (Throwable throwable) {
                NiuLogger.logThrowable("NiuPeriodManager", throwable);
            }
            if (!TextUtils.isEmpty(rainTemp) && !rainTemp.equals(rainModelJson)) {
                rainModel = rainModelTemp;
                rainModelJson = rainTemp;
                // A changed rain model also refreshes the status resources, so the status attached
                // to the next publish reflects the new rains.
                StatusResourceManager.getInstance().refreshStatus();
                needUpdate = true;
            }
        }

        if (firstUpdate || pendingUpdate || needUpdate) {
            pendingUpdate = false;
            firstUpdate = false;
            updatePeriod();
        }
    }

    /**
     * The flag argument is unused. Every caller gets the same foreground-style recompute.
     */
    public void refreshOnEvent(boolean isMainThread) {
        updatePeriod();
    }

    public void refreshOnTimeChange(boolean fromJump) {
        updatePeriod();
    }

    private synchronized void updatePeriod() {
        tryUpdatePeriod(false);
    }

    /**
     * isFromBackground only reaches the alert dialog call. The whole method is synchronized, so
     * recomputes from the main-thread handler, event listeners and settings callbacks never
     * interleave.
     */
    private synchronized void tryUpdatePeriod(boolean isFromBackground) {
        // The logged value is the previous run's timestamp, read before it is overwritten.
        NiuLogger.info("NiuPeriodManager", "tryUpdateNiuPeriod(); mLastUpdateNiuPeriodTimeMs = " + lastUpdateTimeMs);
        lastUpdateTimeMs = System.currentTimeMillis();
        // Reset comes first, so every early return below publishes NIU_NOT_PROGRESS with rain id
        // -1 and leaves no stale boundary message or countdown running.
        resetState();

        if (!isNiuEnabled()) {
            NiuSDKStatusManager.getInstance().updateNiuPeriod(period, attachRainExtra(StatusResourceManager.getInstance().getStatusResource()), currentRainId);
            NiuLogger.info("NiuPeriodManager", "tryUpdateNiuPeriod() 检测条件不过，不开入口，直接return ");
            DialogReporter.reportPeriod(period, -1);
            PreConnector.getInstance().updatePingStatus(false, -1);
            return;
        }

        long curTime = TimeManager.getInstance().getCurrentTimeMs();
        // A time of zero or less means server time is not known yet. pendingUpdate forces a
        // recompute on the next settings callback, and nothing is published here.
        if (curTime <= 0) {
            NiuLogger.info("NiuPeriodManager", "tryUpdateNiuPeriod() curTime = 0; return ");
            pendingUpdate = true;
            PreConnector.getInstance().updatePingStatus(false, -1);
            return;
        }

        // In new-year mode the timetable is skipped. The period then comes only from the rain
        // windows, or stays NIU_NOT_PROGRESS.
        if (!NiuSDKConfigManager.getInstance().isNewYearMode()) {
            updatePeriodForTime(curTime);
        }

        RainModel.RainsBean rainsBean = getCurrentRain();
        if (rainsBean != null) {
            NiuLogger.info("NiuPeriodManager", "tryUpdateNiuPeriod() rainsBean 当前存在红包雨，执行红包雨状态处理 " +
                    "rainId = " + rainsBean.getRain_id() + "; is_drill = " + rainsBean.isIs_drill());
            // The preview popup is for real rains only. It is skipped for drills and for rains
            // already recorded as finished.
            if (!isRainFinishedById(rainsBean.getRain_id()) && !rainsBean.isIs_drill()) {
                tryShowRainPreview(rainsBean);
            }
            // Only non-exclusive rains go through handleNormalRain. Exclusive rains therefore
            // never set the period, countdown, alert or in-app notice.
            if (rainsBean.isIs_exclusive()) {
                handleExclusiveRain(curTime, rainsBean);
            } else {
                handleNormalRain(curTime, rainsBean, isFromBackground);
            }
        } else {
            NiuLogger.info("NiuPeriodManager", "tryUpdateNiuPeriod() rainsBean is null 当前没有红包雨");
        }
        boolean globalPingFlag = checkGlobalPing(curTime);
        boolean pingFlag = checkPing(curTime, rainsBean);
        // Per-rain ping is off with no rain or a finished rain. The global ping window can still
        // turn pinging on.
        if (rainsBean == null || isRainFinishedById(rainsBean.getRain_id())) {
            // 没有红包雨或已玩完时 不开ping包
            pingFlag = false;
        }
        boolean isInPingInterval = globalPingFlag || pingFlag;
        if (rainsBean != null) {
            currentRainId = rainsBean.getRain_id();
        } else {
            currentRainId = -1;
        }
        // When no rain is selected, 8899 is passed as the rain id instead of -1.
        PreConnector.getInstance().updatePingStatus(isInPingInterval, currentRainId == -1 ? 8899 : currentRainId);

        NiuLogger.info("NiuPeriodManager", "updateNiuPeriod() rmPeriod = " + period + "; mCurrentRainId = " + currentRainId);

        NiuSDKStatusManager.getInstance().updateNiuPeriod(period, attachRainExtra(StatusResourceManager.getInstance().getStatusResource()), currentRainId);
        DialogReporter.reportPeriod(period, rainsBean != null ? rainsBean.getRain_id() : -1);
    }

    /**
     * 判断当前是否处于全局ping包阶段
     */
    public boolean isGlobalPingActive() {
        if (rainModel == null) {
            return false;
        }
        long currentTime = TimeManager.getInstance().getCurrentTimeMs();
        // The window is half-open: pinging is active from the start time up to, but not including,
        // the end time.
        return rainModel.getGlobal_ping_start_ms() <= currentTime && currentTime < rainModel.getGlobal_ping_end_ms();
    }

    private void handleNormalRain(long curTime, RainModel.RainsBean rainsBean, boolean isFromBackground) {
        NiuLogger.info("NiuPeriodManager", "handleNormalRain()");
        if ((curTime <= 0) || (rainsBean == null)) {
            NiuLogger.info("NiuPeriodManager", "handleNormalRain(); params is null; return");
            return;
        }
        currentRainId = rainsBean.getRain_id();
        // The full rain length is sent with each countdown tick so the status can be compared
        // against the remaining time.
        rainDurationMs = rainsBean.getEnd_time_ms() - rainsBean.getStart_time_ms();
        currentRain = rainsBean;
        // 演习红包雨只处理提醒弹窗
        if (rainsBean.isIs_drill()) {
            NiuLogger.info("NiuPeriodManager", "handleNormalRain() isIs_drill()");
            tryShowAlertDialog(curTime, rainsBean, isFromBackground);
            return;
        }
        // A finished rain still schedules its window, so the period reads RAIN_FINISH until the
        // end time. The alert and the in-app notice are skipped.
        if (isRainFinishedById(rainsBean.getRain_id())) {
            rainCompleted = true;
            scheduleRainPeriod(curTime, rainsBean);
        } else {
            scheduleRainPeriod(curTime, rainsBean);
            tryShowAlertDialog(curTime, rainsBean, isFromBackground);
            checkRainInAppNotification(curTime, rainsBean);
        }
    }

    private void handleExclusiveRain(long curTime, RainModel.RainsBean rainsBean) {
        NiuLogger.info("NiuPeriodManager", "handleExclusiveRain()");
        if ((curTime <= 0) || (rainsBean == null)) {
            NiuLogger.info("NiuPeriodManager", "handleExclusiveRain(); params is null; return");
            return;
        }
        // Only for app id 2329 and an unfinished rain. The ping check here just schedules the ping
        // boundary messages.
        if (NiuSDKConfigManager.getInstance().getAppId() == 2329 && !isRainFinishedById(rainsBean.getRain_id())) {
            checkPing(curTime, rainsBean);
        }
    }

    private void resetState() {
        // Removing every message and callback also drops the pending 200 ms recompute and the 1000
        // ms alert retry. Each recompute rebuilds only the timers that still apply.
        handler.removeCallbacksAndMessages(null);
        stopCountDown();
        period = NiuPeriod.NIU_NOT_PROGRESS;
        currentRainId = -1;
        currentRain = null;
        rainDurationMs = 0;
        rainCompleted = false;
        countDownMs = 0;
    }

    /**
     * Disabled when the device is blocked, the host switch is off, teen mode is on, new-year mode
     * is on without a login, or the act hash is empty. An empty act hash is tolerated only when
     * the device error code is 103 or 104.
     */
    private boolean isNiuEnabled() {
        return !(DeviceManager.getInstance().isDeviceErrorBlocked()
                || !HostAppConfig.getNiuSdkEnable()    // 开关关闭
                || NiuSDKConfigManager.getInstance().isTeenMode()  // 青少年模式
                || (NiuSDKConfigManager.getInstance().isNewYearMode()
                && !NiuSDKConfigManager.getInstance().isLogin())    // niu新模式 且未登录
                || (TextUtils.isEmpty(NetworkManager.getInstance().getNiuActHash())
                && DeviceManager.getInstance().getDeviceErrorCode() != 103
                && DeviceManager.getInstance().getDeviceErrorCode() != 104)); // actHash无效
    }

    /**
     * Picks the timetable phase and schedules a message at its end. Example: preheat 100, gold
     * start 200, gold end 300 and curTime 150 give NIU_COLLECT_CARD and message 2 after 50 ms.
     * After gold end no message is scheduled.
     */
    private void updatePeriodForTime(long curTime) {
        if (curTime <= 0) {
            return;
        }
        if (timeTableSetting != null) {
            if (curTime < timeTableSetting.getPreheat_start_time_ms()) {
                period = NiuPeriod.NIU_NOT_PROGRESS;
                long delayMillis = timeTableSetting.getPreheat_start_time_ms() - curTime;
                // handleMsg ignores the message code. Codes 1 to 3 here, like those further down,
                // only time the next recompute.
                handler.sendEmptyMessageDelayed(1, delayMillis);
            } else if (curTime < timeTableSetting.getGold_start_time_ms()) {
                period = NiuPeriod.NIU_COLLECT_CARD;
                long delayMillis = timeTableSetting.getGold_start_time_ms() - curTime;
                handler.sendEmptyMessageDelayed(2, delayMillis);
            } else if (curTime < timeTableSetting.getGold_end_time_ms()) {
                period = NiuPeriod.NIU_COLLECT_GOLD;
                long delayMillis = timeTableSetting.getGold_end_time_ms() - curTime;
                handler.sendEmptyMessageDelayed(3, delayMillis);
            } else {
                period = NiuPeriod.NIU_NOT_PROGRESS;
            }
        }
    }

    /**
     * Also records the global ping state in PingStatusManager on every branch once time and model
     * are valid. A message is scheduled at the next window edge, unless the window is already
     * over.
     */
    private boolean checkGlobalPing(long curTime) {
        NiuLogger.info("NiuPeriodManager", "checkGlobalPing, curTime is " + curTime);
        if (curTime <= 0 || rainModel == null) {
            NiuLogger.info("NiuPeriodManager", "curTime is invalid or mRainModel is null");
            return false;
        }
        boolean isGlobalPingInProgress = false;
        if (curTime < rainModel.getGlobal_ping_start_ms()) {
            isGlobalPingInProgress = false;
            long delayMillis = rainModel.getGlobal_ping_start_ms() - curTime;
            handler.sendEmptyMessageDelayed(102, delayMillis);
            PingStatusManager.getInstance().setGlobalPingStatus(isGlobalPingInProgress);
        } else if (curTime < rainModel.getGlobal_ping_end_ms()) {
            isGlobalPingInProgress = true;
            long delayMillis = rainModel.getGlobal_ping_end_ms() - curTime;
            handler.sendEmptyMessageDelayed(103, delayMillis);
            PingStatusManager.getInstance().setGlobalPingStatus(isGlobalPingInProgress);
        } else {
            isGlobalPingInProgress = false;
            PingStatusManager.getInstance().setGlobalPingStatus(isGlobalPingInProgress);
        }
        return isGlobalPingInProgress;
    }

    /**
     * The per-rain ping window runs from the ping time to the rain end time. Example: ping 500,
     * end 900 and curTime 600 return true and schedule message 101 after 300 ms.
     */
    private boolean checkPing(long curTime, RainModel.RainsBean rainsBean) {
        NiuLogger.info("NiuPeriodManager", "checkPing() ");
        if (curTime <= 0 || rainsBean == null || isRainFinishedById(rainsBean.getRain_id()) || rainCompleted) {
            return false;
        }
        boolean isPingInProgress = false;
        if (curTime < rainsBean.getPing_time_ms()) {
            long delayMillis = rainsBean.getPing_time_ms() - curTime;
            handler.sendEmptyMessageDelayed(100, delayMillis);
        } else if (curTime < rainsBean.getEnd_time_ms()) {
            isPingInProgress = true;
            long delayMillis = rainsBean.getEnd_time_ms() - curTime;
            handler.sendEmptyMessageDelayed(101, delayMillis);
        } else {
            isPingInProgress = false;
        }
        return isPingInProgress;
    }

    /**
     * Overrides the timetable period for the rain window. Before preview time the period is left
     * as it was, with a message at preview time. From preview to start it is RAIN_PRE_HOT. From
     * start to end it is RAIN_IN_PROGRESS, or RAIN_FINISH once completed. After the end nothing
     * changes.
     */
    private void scheduleRainPeriod(long curTime, RainModel.RainsBean rainsBean) {
        if (curTime <= 0 || rainsBean == null) {
            return;
        }
        if (curTime < rainsBean.getPreview_time_ms()) {
            long delayMillis = rainsBean.getPreview_time_ms() - curTime;
            handler.sendEmptyMessageDelayed(200, delayMillis);
        } else if (curTime < rainsBean.getStart_time_ms()) {
            period = NiuPeriod.RAIN_PRE_HOT;
            long delayMillis = rainsBean.getStart_time_ms() - curTime;
            handler.sendEmptyMessageDelayed(300, delayMillis);
        } else if (curTime < rainsBean.getEnd_time_ms()) {
            if (rainCompleted) {
                period = NiuPeriod.RAIN_FINISH;
            } else {
                period = NiuPeriod.RAIN_IN_PROGRESS;
                // Example: end 60000 and curTime 45000 start the countdown at 15000 ms. The first
                // tick runs at once and shows 14000.
                countDownMs = rainsBean.getEnd_time_ms() - curTime;
                startCountDown();
            }
            long delayMillis = rainsBean.getEnd_time_ms() - curTime;
            handler.sendEmptyMessageDelayed(301, delayMillis);
        }
    }

    private void checkRainInAppNotification(long curTime, RainModel.RainsBean rainsBean) {
        NiuLogger.info("InAppNotification", "checkRainInAppNotification()");
        if (curTime <= 0 || rainsBean == null) {
            NiuLogger.info("NiuPeriodManager", "checkRainInAppNotification(); params is null; return");
            return;
        }

        int rainId = rainsBean.getRain_id();
        // The notice is shown at most once per rain id, and never once the rain is done. The
        // listener below checks the shown flag again before display, because the message is
        // delayed.
        if (isRainFinishedById(rainId) || rainCompleted) {
            NiuLogger.info("InAppNotification", "checkRainInAppNotification() 用户玩完当前红包雨，不弹窗； 返回");
            return;
        }

        final long notificationId = rainId;
        if (NiuLocalStorage.isInAppNotificationShown(notificationId)) {
            NiuLogger.info("InAppNotification", "checkRainInAppNotification() 已经弹出过，return");
            return;
        }

        NiuLogger.info("InAppNotification", "currentTime: " + curTime +
                ", push begin: " + rainsBean.getPush_begin_time_ms() +
                ", push end: " + rainsBean.getPush_end_time_ms());
        InAppNotificationModel model = new InAppNotificationModel();
        model.title = rainsBean.getPush_title();
        model.content = rainsBean.getPush_content();
        model.iconUrl = rainsBean.getPush_image_url();
        model.notificationId = notificationId;
        model.sponsorId = rainsBean.getSponsor_id();
        model.schema = rainsBean.getPush_schema();
        model.rainStartTimeStamp = rainsBean.getStart_time_ms();
        model.expireTimeStamp = rainsBean.getPush_end_time_ms();
        model.layoutId = R.layout.dialog_niu_inapp_notification_v2;
        model.listener = new InAppListener() {
            @Override
            public boolean beforeShow(InAppNotificationModel model) {
                Log.d("InAppNotification", "beforeShow: " + model);
                // Returning true from beforeShow suppresses the notice. This happens when a Niu
                // page is already on top or the notice was shown meanwhile.
                if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
                    return true;
                }
                if (NiuLocalStorage.isInAppNotificationShown(model.notificationId)) {
                    NiuLogger.info("NiuPeriodManager", model.notificationId + " is shown,return");
                    return true;
                }
                return false;
            }

            @Override
            public void afterShow(Activity activity, InAppNotificationModel model) {
                // The shown id is stored after display, which blocks every later attempt for this
                // rain.
                NiuLocalStorage.addShownLocalStorage(model.notificationId);
                NiuEventReporter.reportAdShow(model.sponsorId, "rain_push");
            }

            @Override
            public void onNotificationClick(Activity activity, InAppNotificationModel model) {
                try {
                    // A landscape activity consumes the click without navigating. An exception
                    // while reading the orientation is only logged, and handling falls through to
                    // navigation.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        NiuLogger.info("NiuPeriodManager", "handClick() 为横屏，直接关闭");
                        return;
                    }
                } catch (Throwable throwable) {
                    NiuLogger.info("NiuPeriodManager", throwable.getMessage());
                }
                if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
                    // 当前已经是Niu页面，不跳转
                    return;
                }
                String finalMainSchema = SchemaUtils.getMainSchema(model.schema);
                boolean isGoToTaskTab = SchemaUtils.canGoToTaskTab(finalMainSchema);
                NiuLogger.info("NiuPeriodManager", "handClick() canGoToTaskTab: " + isGoToTaskTab + ", finalMainSchema: " + finalMainSchema);
                if (isGoToTaskTab) {
                    NiuSDKConfigManager.getInstance().goToTaskTab(activity, "popup_window");
                } else {
                    NiuSDK.openSchema(activity, finalMainSchema);
                }
            }
        };

        // 移除之前尚未执行的通知消息，再按当前时间重新安排
        inAppHandler.removeMessages(10087);

        // Only the push end time is checked. When the begin time has already passed, the delay is
        // negative and Android's sendMessageDelayed treats it as zero, so the notice is queued at
        // once.
        if (curTime < rainsBean.getPush_end_time_ms()) {
            long delayTime = rainsBean.getPush_begin_time_ms() - curTime;
            NiuLogger.info("InAppNotification", "checkRainInAppNotification() delay " + delayTime + " ms");
            Message msg = inAppHandler.obtainMessage(10087);
            msg.obj = model;
            inAppHandler.sendMessageDelayed(msg, delayTime);
        } else {
            NiuLogger.error("InAppNotification", "checkRainInAppNotification() curTime = " + curTime +
                    ", but rain push start time = " + rainsBean.getPush_begin_time_ms() +
                    " and rain push end time = " + rainsBean.getPush_end_time_ms() + " when handle rainId = " + rainId);
        }
    }

    /**
     * The alert window runs from the alert time to the rain end. Before it, message 400 schedules
     * a recompute at the alert time. Inside it, the dialog is shown at once or retried after one
     * second.
     */
    private void tryShowAlertDialog(long curTime, RainModel.RainsBean rainsBean, boolean isFromBackground) {
        if ((curTime <= 0) || (rainsBean == null)) {
            return;
        }
        final int rainId = rainsBean.getRain_id();
        if (isRainFinishedById(rainId) || rainCompleted) {
            NiuLogger.info("NiuPeriodManager", "tryShowAlertDialog() 用户玩完当前红包雨，不弹窗； 返回");
            return;
        }

        // The stored finished-alert id blocks a repeat alert for the same rain across recomputes.
        if (NiuLocalStorage.getFinishAlertRainId() == rainId) {
            NiuLogger.info("NiuPeriodManager", "tryShowAlertDialog() 已经弹出过，return");
            return;
        }

        NiuLogger.info("NiuPeriodManager", "currentTime: " + curTime + ", Alert_time_ms: " + rainsBean.getAlert_time_ms() + ", End_time_ms: " + rainsBean.getEnd_time_ms());
        if (curTime < rainsBean.getAlert_time_ms()) {
            long delayMillis = rainsBean.getAlert_time_ms() - curTime;
            NiuLogger.info("NiuPeriodManager", "checkRainAlertDialog: delayTime= " + delayMillis);
            handler.sendEmptyMessageDelayed(400, delayMillis);
        } else if (curTime < rainsBean.getEnd_time_ms()) {
            NiuLogger.info("NiuPeriodManager", "checkRainAlertDialog: curTime < rainsBean.getEnd_time_ms(), isFinishFirstPing: " + PreConnector.getInstance().isFinishFirstPing());
            if (PreConnector.getInstance().isFinishFirstPing()) {
                // The first argument is true only within one second after the alert time. Example:
                // alert 10000 with curTime 10500 gives true, and curTime 12000 gives false.
                RainDialogHelper.getInstance().showAlertDialog(curTime <= rainsBean.getAlert_time_ms() + 1000L, rainsBean, isFromBackground);
            } else {
                // If the first ping has not finished, it tries once more after 1000 ms, allowing a
                // 2000 ms window. Completion and the shown-alert id are checked again first.
                // resetState cancels this retry if a recompute happens in between.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!rainCompleted && rainsBean != null && NiuLocalStorage.getFinishAlertRainId() != rainId) {
                            RainDialogHelper.getInstance().showAlertDialog(curTime <= rainsBean.getAlert_time_ms() + 2000L, rainsBean, isFromBackground);
                        }
                    }
                }, 1000L);
            }
        }
    }

    /**
     * The preview shows at most once per process. hotPopupShown only goes from true to false, and
     * it does so only after a settings update with a non-empty act hash.
     */
    private void tryShowRainPreview(RainModel.RainsBean rainsBean) {
        if (hotPopupShown && !TextUtils.isEmpty(NetworkManager.getInstance().getNiuActHash())) {
            if (settingsUpdated) {
                hotPopupShown = false;
                RainDialogHelper.getInstance().showPreviewDialog(rainsBean);
            }
        }
    }

    /**
     * A rain counts as finished when act hash, underscore and rain id match the stored finish id.
     * Example: hash "abc" with id 5 matches "abc_5", so the same id under a new act hash is not
     * finished.
     */
    public static boolean isRainFinishedById(int rainId) {
        return (NetworkManager.getInstance().getNiuActHash() + "_" + rainId).equals(NiuLocalStorage.getFinishRainId());
    }

    private void markRainFinished(int rainId) {
        NiuLocalStorage.setFinishRainId(NetworkManager.getInstance().getNiuActHash() + "_" + rainId);
        // The ping played flag is stored under a key that includes the act hash, with the rain id
        // as value.
        StorageUtil.putStorage("niu_ping_played_" + NetworkManager.getInstance().getNiuActHash(), rainId);
    }

    /**
     * Picks the rain that has not ended and ends soonest, including rains not yet started.
     * Example: curTime 1000 with ends 900, 1500 and 3000 picks the 1500 one. On equal ends the
     * earlier list entry wins, because the comparison is strict.
     */
    private synchronized RainModel.RainsBean getCurrentRain() {
        if (rainModel == null || rainModel.getRains() == null) {
            return null;
        }
        List<RainModel.RainsBean> rains = rainModel.getRains();
        if (rains == null || rains.size() <= 0) {
            return null;
        }
        long curTime = TimeManager.getInstance().getCurrentTimeMs();
        if (curTime <= 0) {
            NiuLogger.info("NiuPeriodManager", "getCurrentRain() curTime = 0; return ");
            // An unknown time also marks a pending recompute, as in tryUpdatePeriod.
            pendingUpdate = true;
            return null;
        }
        int minIndex = -1;
        long minEndTime = Long.MAX_VALUE;
        for (int i = 0; i < rains.size(); i++) {
            final RainModel.RainsBean rainItem = rains.get(i);
            if (rainItem == null) {
                continue;
            }
            if (curTime < rainItem.getEnd_time_ms()) {
                long endTime = rainItem.getEnd_time_ms() - curTime;
                if (endTime < minEndTime) {
                    minIndex = i;
                    minEndTime = endTime;
                }
            }
        }
        if (minIndex < 0) {
            return null;
        }
        return rains.get(minIndex);
    }

    @Override
    public void handleMsg(Message msg) {
        // 任一定时消息到达后都重新计算阶段
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePeriod();
            }
        }, 200L);
    }

    /**
     * Runs on the Timer's own thread, not the main thread. The task is created only when none
     * exists, and resetState's stopCountDown runs before each recompute, so a fresh task is
     * scheduled each time.
     */
    private synchronized void startCountDown() {
        if (timer == null) {
            timer = new Timer("niu_NiuPeriodManager");
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick takes 1000 ms off before checking. It stops once the remaining
                    // time reaches zero or the rain is completed, and publishes the formatted
                    // remaining time otherwise.
                    countDownMs -= 1000L;
                    if (countDownMs <= 0 || rainCompleted) {
                        stopCountDown();
                    } else {
                        NiuSDKStatusManager.getInstance().updateRainCountDown(TimeFormatter.formatCountDown(countDownMs), countDownMs, rainDurationMs, null);
                    }
                }
            };
        }
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * A cancelled Timer cannot be reused, so both references are dropped and startCountDown builds
     * new ones.
     */
    private synchronized void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The finish report is sent even for a negative id, which then changes nothing. A valid id
     * marks the rain done and stops pinging unless the global window is active. It then closes the
     * rain dialog and recomputes, so the period becomes RAIN_FINISH.
     */
    public void setRainFinish(int rainId) {
        NiuLogger.info("NiuPeriodManager", "setRainFinish() rainId = " + rainId +
                "; mLastUpdateNiuPeriodTimeMs = " + lastUpdateTimeMs +
                "; PreConnector.getInstance().getLastPingTimeMs() = " + PreConnector.getInstance().getLastPingTimeMs() +
                "; PreConnector.getInstance().getLastPingRainId() = " + PreConnector.getInstance().getLastPingRainId());
        DialogReporter.reportRainFinish(rainId, lastUpdateTimeMs,
                PreConnector.getInstance().getLastPingTimeMs(), PreConnector.getInstance().getLastPingRainId(),
                PreConnector.getInstance().getLastPingResult().getPingTimeMs());
        if (rainId < 0) {
            return;
        }
        rainCompleted = true;
        markRainFinished(rainId);
        if (!isGlobalPingActive()) {
            PreConnector.getInstance().updatePingStatus(false, -1);
        }
        if (DialogActivityManager.isShowing(NiuRedPacketRainDialog.class)) {
            DialogActivityManager.dismiss(NiuRedPacketRainDialog.class);
        }
        updatePeriod();
    }

    /**
     * Replaces the model's extra with a new JSON object. It holds "rain_bean" only when a normal
     * rain is current and is empty otherwise. The passed model is changed in place and returned.
     */
    private StatusResourceModel attachRainExtra(StatusResourceModel statusResourceModel) {
        if (statusResourceModel == null) {
            return statusResourceModel;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (currentRain != null) {
                jsonObject.put("rain_bean", new Gson().toJson(currentRain));
            }
        } catch (Throwable throwable) {
            NiuLogger.error("NiuPeriodManager", throwable.getMessage());
        }
        statusResourceModel.setExtra(jsonObject);
        return statusResourceModel;
    }

    public boolean isRainCompleted() {
        return rainCompleted;
    }

    /**
     * 红包雨Alert弹窗准入校验。
     * 校验项：目标rainId必须等于当前生效currentRain.rain_id、未被标记完成、未结束、ID未提醒过。
     */
    public boolean isAlertEligible(int targetRainId) {
        RainModel.RainsBean current = currentRain;
        if (current == null || current.getRain_id() != targetRainId) {
            return false;
        }
        if (isRainFinishedById(targetRainId)) {
            return false;
        }
        if (rainCompleted) {
            return false;
        }
        if (NiuLocalStorage.getFinishAlertRainId() == targetRainId) {
            return false;
        }
        return true;
    }

    @Override
    public void onEnterBackground() {
        NiuLogger.info("NiuPeriodManager", "onEnterBackground()");
    }

    @Override
    public void onEnterForeground() {
        NiuLogger.info("NiuPeriodManager", "onEnterForeground()");
        // Foreground recomputes wait until settings have been applied or have failed once.
        if (firstUpdate) {
            NiuLogger.info("NiuPeriodManager", "onEnterForeground() mIsFirstUpdate is true; return");
            return;
        }
        // The delayed run passes isFromBackground true, which reaches showAlertDialog. A recompute
        // within that second removes this callback through resetState.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryUpdatePeriod(true);
            }
        }, 1000L);
    }

    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Unlike onSettingsUpdated, it adopts storage without comparing snapshots, even when a value
     * is null. It then recomputes in background mode and checks the flexible dialog.
     */
    public void checkUpdatePeriod() {
        NiuLogger.info("NiuPeriodManager", "checkUpdatePeriod");
        rainModel = NiuServerStorage.getRainModel();
        try {
            rainModelJson = new Gson().toJson(rainModel);
        } catch (Throwable throwable) {
            NiuLogger.info("NiuPeriodManager", throwable.getMessage());
        }

        timeTableSetting = NiuServerStorage.getTimeTableSetting();
        try {
            timeTableJson = new Gson().toJson(timeTableSetting);
        } catch (Throwable throwable) {
            NiuLogger.info("NiuPeriodManager", throwable.getMessage());
        }
        tryUpdatePeriod(true);
        NiuFlexibleDialogManager.checkShowFlexibleDialog();
    }

    public boolean isDrillActive() {
        RainModel.RainsBean rainsBean = currentRain;
        // True only strictly after the drill's start time, and only while the selected current
        // rain is a drill.
        return rainsBean != null && rainsBean.isIs_drill() && TimeManager.getInstance().getCurrentTimeMs() > rainsBean.getStart_time_ms();
    }
}
