/*
 * Accumulates reading-card time in seconds and reports it to the server in batches. Seconds come
 * from a two-second Timer tick started by start() or from callers of addConsumeDuration(). Both
 * paths add to cardDurationSec and then run checkUpload(), which uploads once the total reaches
 * cardIntervalSec and stops timing when the task window closes or the device is restricted. A
 * successful upload subtracts the sent seconds, may replace the interval, may queue a popup, and
 * posts the card count to FuQi observers on the main thread. A start() that arrives before the
 * read settings is deferred until onSettingsUpdate().
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.niu.api.callback.INiuFuQiStatusObserver;
import com.bytedance.ug.sdk.niu.api.callback.ITaskTimerStatusObserver;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.model.FuQiModel;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.settings.TaskModel;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.PopWindowDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuInviteSucceedDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Singleton that is registered as a settings listener and a lifecycle callback, and that
 * rebroadcasts timer-status and FuQi updates to its own observer lists.
 */
public class TaskTimerCardManager implements
        SettingsUpdateListener,
        INiuFuQiStatusObserver,
        ITaskTimerStatusObserver,
        LifeCycleManager.AppLifecycleCallback {

    /**
     * Guarded by synchronizing on the list itself, and a duplicate observer is not added twice.
     */
    private List<ITaskTimerStatusObserver> timerStatusObservers = new ArrayList<>();

    /**
     * Same locking rule as the timer list; null and duplicate observers are skipped when adding.
     */
    private final List<INiuFuQiStatusObserver> fuQiStatusObservers = new ArrayList<>();

    /**
     * Observer callbacks are posted here so they run on the main thread, whatever thread triggered
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    //计时总时长
    private volatile long cardDurationSec;

    //上报间隔
    private volatile long cardIntervalSec;

    /**
     * True from a successful start() until stop(), which keeps start() from scheduling a second
     * timer.
     */
    private volatile boolean isTiming;

    /**
     * Set while an upload request is in flight so checkUpload() sends no overlapping request;
     * either callback clears it.
     */
    private volatile boolean isUploading;

    /**
     * Records a start() made before readBean was loaded; onSettingsUpdate() replays it and stop()
     * discards it.
     */
    private volatile boolean pendingStart;

    /**
     * Created lazily in startTimerTask() and dropped on stop, since a cancelled java.util.Timer
     * cannot schedule again.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Read-task settings that give the card start and end times; while this is null, isEnabled()
     * returns false.
     */
    private TaskModel.ReadBean readBean;

    @Override
    public void onEnterForeground() {

    }

    @Override
    public void onEnterBackground() {
        NiuLogger.info("TaskTimerCardManager", "onEnterBackground() setTaskTimerCardDuration() mHadDurationSec = " + cardDurationSec);
        // Persists the running total so that seconds counted but not yet uploaded are kept if the
        // process ends while in the background.
        NiuLocalStorage.setTaskTimerCardDuration(cardDurationSec);
    }

    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final TaskTimerCardManager instance = new TaskTimerCardManager();
    }

    public static TaskTimerCardManager getInstance() {
        return TaskTimerCardManager.InstanceHolder.instance;
    }

    private TaskTimerCardManager() {
        TaskModel settings = NiuServerStorage.getTaskModel();
        if (settings != null) {
            readBean = settings.getRead();
        }
        cardIntervalSec = NiuLocalStorage.getTaskTimerCardInterval();
        // A stored interval of zero or less falls back to 60 seconds, so a stored 0 becomes 60.
        cardIntervalSec = cardIntervalSec <= 0 ? 60 : cardIntervalSec;
        // Restores the seconds that were saved but not uploaded in an earlier session.
        cardDurationSec = NiuLocalStorage.getTaskTimerCardDuration();
        LifeCycleManager.getInstance().addLifecycleCallback(this);
    }

    /**
     * Must be called after getInstance() to receive settings updates; it also pushes the current
     * enabled state to the timer-status observers.
     */
    public void init() {
        NiuSettingsManager.registerListener(this, true);
        updateTimerStatus(isEnabled());
    }

    @Override
    public void onSettingsUpdate(SettingsData settingsData) {
        TaskModel settings = NiuServerStorage.getTaskModel();
        if (settings != null) {
            readBean = settings.getRead();
        }
        // The flag is cleared before the retry; start() sets it again if the updated settings
        // still carry no read bean.
        if (pendingStart) {
            pendingStart = false;
            start();
        }
    }

    /**
     * Does nothing when timing is already on or the task is disabled; with no readBean it only
     * marks pendingStart.
     */
    public synchronized void start() {
        NiuLogger.info("TaskTimerCardManager", "start is called; mIsTiming = " + isTiming);

        if (isTiming) {
            return;
        }

        if (readBean == null) {
            pendingStart = true;
            return;
        }

        if (!isEnabled()) {
            return;
        }

        isTiming = true;

        startTimerTask();
    }

    /**
     * Returns true only when read settings are present, teen mode is off and the current time lies
     * in [start, end): for a window of 1000..2000 ms, 1000 passes and 2000 fails.
     */
    private boolean isEnabled() {
        if (readBean == null) {
            return false;
        }
        //如果是青少年模式，则默认false
        if (NiuSDKConfigManager.getInstance().isTeenMode()) {
            NiuLogger.info("TaskTimerCardManager", "isEnable() isTeenMode() return false;");
            return false;
        }

        long currentTime = TimeManager.getInstance().getCurrentTimeMillis();
        return readBean.getCard_start_time_ms() <= currentTime && currentTime < readBean.getCard_end_time_ms();
    }

    /**
     * Adds seconds measured by the caller; it is ignored when the task is disabled or when the
     * value is below 1, so zero and negative values never lower the total.
     */
    public void addConsumeDuration(int durationSecond) {
        NiuLogger.info("TaskTimerCardManager", "setConsumeDuration is called; durationSecond = " + durationSecond + "; isEnable() = " + isEnabled());

        if (!isEnabled()) {
            return;
        }

        if (durationSecond < 1) {
            return;
        }
        synchronized (this) {
            cardDurationSec = cardDurationSec + durationSecond;
        }

        //立即存储
        NiuLocalStorage.setTaskTimerCardDuration(cardDurationSec);

        // This can upload at once: a total of 55 plus 10 reaches the default 60-second interval.
        checkUpload();
    }

    public synchronized void stop() {
        isTiming = false;
        // Dropping a deferred start keeps a later settings update from restarting the timer.
        pendingStart = false;
        stopTimerTask();
    }

    public boolean isTimerRunning() {
        return isTiming;
    }

    public void addTaskTimerStatusObserver(ITaskTimerStatusObserver observer) {
        NiuLogger.info("TaskTimerCardManager", "addTaskTimerStatusObserver() called with: observer = [" + observer + "]");
        if (observer == null) {
            return;
        }
        synchronized (timerStatusObservers) {
            if (!timerStatusObservers.contains(observer)) {
                timerStatusObservers.add(observer);
            }
        }
        // The new observer gets the current enabled state at once, on the caller's thread rather
        // than through mainHandler.
        observer.updateTimerStatus(isEnabled());
    }

    @Override
    public void updateTimerStatus(boolean isTimerRunning) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Holding the list lock while iterating makes concurrent adds wait until the
                // dispatch is finished.
                synchronized (timerStatusObservers) {
                    for (ITaskTimerStatusObserver observer : timerStatusObservers) {
                        observer.updateTimerStatus(isTimerRunning);
                    }
                }
            }
        });
    }

    private synchronized void startTimerTask() {
        NiuLogger.info("TaskTimerCardManager", "startTimerTask() called");
        if (timer == null) {
            timer = new Timer("niu_TaskTimerCardManager");
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Locks the manager because addConsumeDuration() and the upload callback also
                    // change the total.
                    synchronized (TaskTimerCardManager.this) {
                        cardDurationSec = cardDurationSec + 2;
                    }
                    checkUpload();
                }
            };
        }
        // First tick comes after 2000 ms and then every 2000 ms, each adding 2 seconds; with a
        // 60-second interval the 30th tick reaches the upload threshold.
        timer.schedule(timerTask, 2000, 2000);
    }

    /**
     * Both objects are nulled so the next startTimerTask() builds fresh ones.
     */
    private synchronized void stopTimerTask() {
        NiuLogger.info("TaskTimerCardManager", "stopTimerTask() called");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //检查是否到达上报时长
    private synchronized void checkUpload() {
        // Runs on the Timer thread or on the thread that called addConsumeDuration(); being
        // synchronized keeps the checks and the upload kickoff consistent.
        NiuLogger.warn("TaskTimerCardManager", "checkUpload() 检查是否上报 mHadDurationSec = " + cardDurationSec);

        //先检查任务是否可用，不可用则停止计时
        if (!isEnabled()) {
            // Leaving the time window stops the timer as well, so ticks end once the end time
            // passes.
            stop();
            return;
        }
        if (NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.warn("TaskTimerCardManager", "checkUpload() 命中禁用，stop() return");
            stop();
            return;
        }

        if (isUploading) {
            NiuLogger.warn("TaskTimerCardManager", "checkUpload() 请求中，return");
            return;
        }

        // 超过上报间隔，则上报
        boolean isCanUpload = cardDurationSec >= cardIntervalSec;
        // For example, 58 against 60 waits, while 60 or more starts an upload.
        if (!isCanUpload) {
            return;
        }
        uploadCardTime();
    }

    private void uploadCardTime() {
        isUploading = true;

        NiuLogger.info("TaskTimerCardManager", "uploadCardTime() called");
        // Snapshot, so that only the reported amount is subtracted: if 60 is sent and the total
        // has reached 62 by the reply, 2 remain.
        final long uploadedSec = cardDurationSec;
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("current_ack_time", uploadedSec);

        params.put("json_content", new JSONObject());

        BaseCallback<TaskTimerCardResponse> baseCallback = new BaseCallback<TaskTimerCardResponse>() {
            @Override
            public void onSuccess(TaskTimerCardResponse myResponse) {
                NiuLogger.info("TaskTimerCardManager", "uploadTime() my data is " + myResponse.toString());

                synchronized (TaskTimerCardManager.this) {
                    isUploading = false;

                    // After a success the uploaded seconds are taken off the total, which is saved
                    // at once.
                    cardDurationSec = cardDurationSec - uploadedSec;
                }
                NiuLocalStorage.setTaskTimerCardDuration(cardDurationSec);

                // A positive server interval replaces the local one and is saved; a value of zero
                // or below keeps the current interval.
                if (myResponse.getAckIntervalSec() > 0) {
                    NiuLocalStorage.setTaskTimerCardInterval(myResponse.getAckIntervalSec());

                    cardIntervalSec = myResponse.getAckIntervalSec();
                }

                // A message with a title or description goes to the popup queue; the popup_window
                // branch runs only when message is null and the task id matches.
                if (myResponse.getMessage() != null) {
                    String title = myResponse.getMessage().getTitle();
                    String description = myResponse.getMessage().getDescription();
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
                        PopWindowDialog.PopWindowModel popWindowModel = new PopWindowDialog.PopWindowModel();
                        popWindowModel.title = myResponse.getMessage().getTitle();
                        popWindowModel.content = myResponse.getMessage().getDescription();
                        popWindowModel.schema = myResponse.getMessage().getUrl();
                        popWindowModel.iconUrl = myResponse.getMessage().getIconUrl();
                        DialogActivityManager.enqueuePopupWindow(popWindowModel, false);
                    }
                } else if (myResponse.getPopupWindow() != null) {
                    if (myResponse.getPopupWindow().taskId == 17023) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("task_id",myResponse.getPopupWindow().taskId);
                        bundle.putString("title",myResponse.getPopupWindow().title);
                        bundle.putString("subtitle",myResponse.getPopupWindow().subTitle);
                        bundle.putString("btn_desc",myResponse.getPopupWindow().actionDesc);
                        bundle.putString("btn_url",myResponse.getPopupWindow().url);
                        bundle.putString("extra",myResponse.getPopupWindow().extra);
                        DialogActivityManager.enqueueDialog(NiuInviteSucceedDialog.class, bundle);
                    }
                }

                // Runs on every successful reply, after any popup handling.
                dispatchFuQiStatus(myResponse);
            }

            @Override
            public void onError(Throwable throwable, int code, String message) {
                NiuLogger.error("TaskTimerCardManager", message);

                // The total is kept on failure, and the interval grows by the stored interval (60
                // if below 1): 60 becomes 120, so the next attempt waits until the total reaches
                // 120.
                isUploading = false;

                long timer = NiuLocalStorage.getTaskTimerCardInterval();
                timer = timer < 1 ? 60 : timer;
                cardIntervalSec = cardIntervalSec + timer;
            }
        };

        // The request is asynchronous, and isUploading stays true until one of the callbacks
        // clears it.
        NiuApiFactory.createService(TaskApi.class).uploadCardTime(params).enqueue(baseCallback);
    }

    private void dispatchFuQiStatus(TaskTimerCardResponse response) {
        if (response == null) {
            return;
        }

        // Wraps the returned card count with the "card" tag and hands it to updateFuQiStatus() for
        // main-thread delivery.
        updateFuQiStatus(new FuQiModel(response.getCardTimes(), "card"));
    }

    public void addNiuFuQiStatusObserver(INiuFuQiStatusObserver observer) {
        NiuLogger.info("TaskTimerCardManager", "addNiuFuQiStatusObserver() called with: observer = [" + observer + "]");
        synchronized (fuQiStatusObservers) {
            if (observer != null && !fuQiStatusObservers.contains(observer)) {
                fuQiStatusObservers.add(observer);
            }
        }
    }

    @Override
    public void updateFuQiStatus(final FuQiModel fuQiModel) {
        NiuLogger.info("TaskTimerCardManager", "updateFuQiStatus() called with: model = [" + fuQiModel + "]");
        // Runs on the main thread, and holds the list lock for the whole dispatch.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (fuQiStatusObservers) {
                    for (INiuFuQiStatusObserver observer : fuQiStatusObservers) {
                        observer.updateFuQiStatus(fuQiModel);
                    }
                }
            }
        });
    }
}
