/*
 * Counts how long the app is in use each day and reports that time to the server in chunks to earn
 * gold. A 2-second Timer tick and addConsumeDuration both add to mHadDurationSec and then call
 * checkUpload, which sends an upload once the total reaches mUploadInterval and allows only one
 * request at a time. The counter, fromAid and record date are mirrored in NiuLocalStorage, so a
 * restart on the same day resumes the count, while a date change wipes them and stops the timer.
 * Nothing is counted until setFromAid stores a positive aid inside the gold window. State changes
 * reach registered observers on the main thread.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.app.Activity;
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
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.settings.TaskModel;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.PopWindowDialog;
import com.bytedance.ug.sdk.niu.impl.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 启动时间计时金币task
 */
public class TaskTimerGoldManager implements SettingsUpdateListener, INiuFuQiStatusObserver, ITaskTimerStatusObserver, LifeCycleManager.AppLifecycleCallback {

    /**
     * Both fields are null while the timer is stopped. stopTimerTask nulls them because a
     * cancelled java.util.Timer cannot schedule again, so each start builds a new pair.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Guarded by locking the list itself; updateTimerStatus walks it on the main thread.
     */
    private List<ITaskTimerStatusObserver> mStatusListeners = new ArrayList<>();
    private final List<INiuFuQiStatusObserver> mNiuFuQiStatusListeners = new ArrayList<>();

    // 记录主线程handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 是否启动
    private volatile boolean mIsStarted;

    // 是否有请求在进行中
    private volatile boolean mIsPendingStart;

    // 是否有等待启动task
    private volatile boolean mPendingStart;

    // 间隔上报上限
    private volatile long mUploadInterval;
    // 记录的fromAid
    private int mFromAid;
    // 已经累计的时间
    private volatile long mHadDurationSec;
    // 金币任务配置结构体
    private TaskModel.ReadBean mReadBean;

    /**
     * A stored interval of zero or less falls back to 60 seconds. The saved fromAid and duration
     * are restored only when the stored date is today; otherwise all three stored values are
     * cleared and the fields stay 0.
     */
    private TaskTimerGoldManager() {
        TaskModel taskModel = NiuServerStorage.getTaskModel();
        if (taskModel != null) {
            mReadBean = taskModel.getRead();
        }

        // 从本地获取配置
        mUploadInterval = NiuLocalStorage.getTaskTimerGoldInterval();
        // 默认60s
        mUploadInterval = mUploadInterval <= 0 ? 60 : mUploadInterval;

        // 判断是否是同一天,不是同一天则清空进行计时
        if (isTodayRecord()) {
            mFromAid = NiuLocalStorage.getTaskTimerGoldFromAid();
            mHadDurationSec = NiuLocalStorage.getTaskTimerGoldDuration();
        } else {
            // An empty date keeps isTodayRecord false until setFromAid stamps a new one.
            NiuLocalStorage.setTaskTimerGoldDate("");
            NiuLocalStorage.setTaskTimerGoldFromAid(0);
            NiuLocalStorage.setTaskTimerGoldDuration(0);
        }

        LifeCycleManager.getInstance().addLifecycleCallback(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onEnterForeground() {

    }

    @Override
    public void onEnterBackground() {
        NiuLogger.i("TaskTimerGoldManager", "onEnterBackground() setTaskTimerGoldDuration() mHadDurationSec = " + mHadDurationSec);
        // Timer ticks only change the field, so this write is what keeps their seconds if the
        // process dies while in the background.
        NiuLocalStorage.setTaskTimerGoldDuration(mHadDurationSec);
    }

    private static final class Holder {
        private static final TaskTimerGoldManager INSTANCE = new TaskTimerGoldManager();
    }

    /**
     * The holder idiom builds the instance on the first call, and class loading makes that
     * construction happen once even across threads.
     */
    public static TaskTimerGoldManager getInstance() {
        return Holder.INSTANCE;
    }

    public void register() {

        NiuSettingsManager.registerListener(this, true);

        // Pushes the current enabled state to every status observer through the main-thread
        // fan-out.
        updateTimerStatus(isEnable());
    }

    private boolean isEnable() {

        NiuLogger.i("TaskTimerGoldManager", "isEnable() mFromAid = " + mFromAid);
        // Enabled only when the config is loaded, teen mode is off, fromAid is above zero and now
        // falls in the gold window. Example: with start 1000 ms and end 5000 ms, now 4999 passes
        // but 5000 fails, because the end is exclusive.
        if (mReadBean == null) {
            return false;
        }

        if (NiuSDKConfigManager.getInstance().isTeenMode()) {
            NiuLogger.i("TaskTimerGoldManager", "isEnable() isTeenMode() return false;");
            return false;
        }

        if (mFromAid <= 0) {
            NiuLogger.i("TaskTimerGoldManager", "isEnable() mFromAid <= 0 return false;");
            return false;
        }
        // 验证是否在有效期内
        long now = TimeManager.getInstance().currentTimeMillis();
        boolean isGoldPeriod = mReadBean.getGold_start_time_ms() <= now && now < mReadBean.getGold_end_time_ms();

        return isGoldPeriod;
    }

    // 判断是否是今天
    private boolean isTodayRecord() {
        // Only setFromAid writes the stored date, so a fresh install or a cleared date compares
        // unequal and counts as not today.
        String nowDate = DateFormatUtils.format(
                TimeManager.getInstance().currentTimeMillis(), "yyyy-MM-dd");
        String lastDate = NiuLocalStorage.getTaskTimerGoldDate();
        return !TextUtils.isEmpty(nowDate) && nowDate.equals(lastDate);
    }

    /**
     * Adds seconds measured elsewhere to the same counter the timer feeds. Values below 1 and
     * calls made while disabled are dropped. Unlike a timer tick, the new total is saved at once,
     * and then checkUpload may start an upload.
     */
    public void addConsumeDuration(int durationSecond) {
        NiuLogger.i("TaskTimerGoldManager", "setConsumeDuration is called; durationSecond = " + durationSecond + "; isEnable() = " + isEnable());

        if (!isEnable()) {
            return;
        }

        if (durationSecond < 1) {
            return;
        }

        synchronized (this) {
            mHadDurationSec += durationSecond;
        }
        NiuLocalStorage.setTaskTimerGoldDuration(mHadDurationSec);

        checkUpload();
    }

    public synchronized void start() {

        NiuLogger.i("TaskTimerGoldManager", "start is called");

        // Calling this again while running does nothing. Without config, only mPendingStart is
        // set, and onSettingsUpdate turns that into a second call. If the config exists but
        // isEnable fails, nothing is recorded, so a later call is needed.
        if (mIsStarted) {
            return;
        }

        // 未获取到配置,等待配置更新后启动
        if (mReadBean == null) {
            mPendingStart = true;
            return;
        }

        // 开关关闭不进行后续流程
        if (!isEnable()) {
            return;
        }

        mIsStarted = true;
        startTimerTask();
    }

    /**
     * 关闭计时器
     */
    public synchronized void stop() {
        mIsStarted = false;
        // Clearing the pending flag stops a later settings update from restarting the timer after
        // stop.
        mPendingStart = false;
        stopTimerTask();
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Duplicate observers are ignored. A new observer is told the current state at once on the
     * calling thread; later changes reach it on the main thread.
     */
    public synchronized void addTaskTimerStatusObserver(ITaskTimerStatusObserver observer) {
        NiuLogger.i("TaskTimerGoldManager", "addTaskTimerStatusObserver() called with: observer = [" + observer + "]");
        if (observer == null) {
            return;
        }

        synchronized (mStatusListeners) {
            if (!mStatusListeners.contains(observer)) {
                mStatusListeners.add(observer);
            }
        }

        observer.updateTimerStatus(isEnable());
    }

    private synchronized void startTimerTask() {
        NiuLogger.i("TaskTimerGoldManager", "startTimerTask() called");
        if (timer == null) {
            timer = new Timer("niu_TaskTimerGoldManager");
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so the increment takes the manager lock that
                    // the upload success path also takes.
                    synchronized (TaskTimerGoldManager.this) {
                        mHadDurationSec += 2;
                    }

                    checkUpload();
                }
            };
        }

        // The first tick comes after 2 s and then one every 2 s, each adding 2 seconds. With the
        // default 60-second interval, the 30th tick, about a minute in, reaches the threshold.
        timer.schedule(timerTask, 2000, 2000);
    }

    private synchronized void stopTimerTask() {
        NiuLogger.i("TaskTimerGoldManager", "stopTimerTask() called");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private synchronized void checkUpload() {
        NiuLogger.d("TaskTimerGoldManager", "checkUpload() 检查是否上报 mHadDurationSec = " + mHadDurationSec);
        // Runs from the timer thread and from addConsumeDuration. The day check comes first, so
        // seconds from a past day are zeroed before any upload decision.
        if (!resetIfNotToday()) {
            stop();
            return;
        }

        // 命中禁用，关闭
        if (NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.d("TaskTimerGoldManager", "checkUpload() 命中禁用，stop() return");
            stop();
            return;
        }

        // 请求中
        if (mIsPendingStart) {
            NiuLogger.d("TaskTimerGoldManager", "checkUpload() 请求中，return");
            return;
        }

        if (mHadDurationSec >= mUploadInterval) {
            uploadGoldTime();
        }
    }

    /**
     * On a date change, clears storage and memory and returns false. With mFromAid back at 0,
     * isEnable stays false until setFromAid is called on the new day.
     */
    private synchronized boolean resetIfNotToday() {
        if (!isTodayRecord()) {
            NiuLocalStorage.setTaskTimerGoldDate("");
            NiuLocalStorage.setTaskTimerGoldFromAid(0);
            NiuLocalStorage.setTaskTimerGoldDuration(0);
            mHadDurationSec = 0;
            mFromAid = 0;
            return false;
        }

        return true;
    }

    private void uploadGoldTime() {

        mIsPendingStart = true;

        NiuLogger.i("TaskTimerGoldManager", "uploadGoldTime() called");

        Map<String, Object> request = new HashMap<>();
        // Snapshots the counter sent as current_ack_time, so seconds that tick in while the
        // request is open are kept and not charged.
        final long uploadedSec = mHadDurationSec;
        request.put("current_ack_time", uploadedSec);
        request.put("from_app_id", mFromAid);
        request.put("json_content", new JSONObject());

        NiuApiFactory.createService(TaskApi.class)
                .uploadGoldTime(request)
                .enqueue(new BaseCallback<TaskResponse>() {
                    @Override
                    public void onSuccess(TaskResponse data) {
                        // 成功后扣除已上报时长
                        NiuLogger.i("TaskTimerGoldManager", "my data is " + data.toString());
                        // On success the uploaded seconds are deducted and the rest is saved.
                        synchronized (TaskTimerGoldManager.this) {
                            // Example: 60 sent and 6 more seconds ticked meanwhile, so a counter
                            // of 66 becomes 6. Math.max keeps 0 if a day reset zeroed the counter
                            // before the reply arrived.
                            mHadDurationSec = Math.max(0, mHadDurationSec - uploadedSec);
                            mIsPendingStart = false;
                        }
                        NiuLocalStorage.setTaskTimerGoldDuration(mHadDurationSec);

                        // A positive ack_interval becomes the new threshold and is stored, so the
                        // next constructor run starts with it.
                        if (data.getAckInterval() > 0) {
                            NiuLocalStorage.setTaskTimerGoldInterval(data.getAckInterval());
                            mUploadInterval = data.getAckInterval();
                        }

                        if (data.getMessage() != null) {
                            String title = data.getMessage().getTitle();
                            String desc = data.getMessage().getDesc();

                            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
                                PopWindowDialog.PopWindowModel model = new PopWindowDialog.PopWindowModel();
                                model.title = data.getMessage().getTitle();
                                model.content = data.getMessage().getDesc();
                                model.schema = data.getMessage().getUrl();
                                model.iconUrl = data.getMessage().getIconUrl();

                                DialogActivityManager.enqueuePopupWindow(model, false);
                            }
                        }

                        notifyFuQiStatus(data);
                    }

                    @Override
                    public void onError(Throwable throwable, int code, String errMsg) {
                        // 若失败间隔继续上报
                        NiuLogger.e("TaskTimerGoldManager", errMsg);

                        // The counter is kept and the threshold grows by the stored interval (60
                        // if unset). With 60, the next try waits until 120 seconds have built up,
                        // then 180, until a success with a positive ack_interval replaces it.
                        mIsPendingStart = false;
                        // 上报间隔再增加一个间隔
                        long interval = NiuLocalStorage.getTaskTimerGoldInterval();
                        interval = interval < 1 ? 60 : interval;
                        mUploadInterval += interval;
                    }
                });
    }

    public void setFromAid(int fromAid) {

        NiuLogger.i("TaskTimerGoldManager", "setFromAid() fromAid = " + fromAid);

        // Ignored unless fromAid is positive and now is inside the gold window. Storing it also
        // stamps today's date, which makes isTodayRecord and resetIfNotToday pass. The counter is
        // left as it is, so a new aid on the same day keeps the seconds already counted.
        if (fromAid <= 0) {
            return;
        }
        long now = TimeManager.getInstance().currentTimeMillis();
        TaskModel.ReadBean readBean = mReadBean;
        boolean isGoldPeriod = readBean != null && readBean.getGold_start_time_ms() <= now && now < readBean.getGold_end_time_ms();

        if (!isGoldPeriod) {
            NiuLogger.i("TaskTimerGoldManager", "setFromAid() isGoldPeriod = false return;");
            return;
        }

        // 重置是否是今天
        mFromAid = fromAid;
        NiuLocalStorage.setTaskTimerGoldFromAid(fromAid);

        String currentDate = DateFormatUtils.format(now, "yyyy-MM-dd");
        NiuLocalStorage.setTaskTimerGoldDate(currentDate);
        NiuLocalStorage.setTaskTimerGoldFromAid(fromAid);
    }

    private void notifyFuQiStatus(TaskResponse response) {
        if (response == null) {
            return;
        }

        updateFuQiStatus(new FuQiModel(response.getGold(), "gold"));
    }

    /**
     * Every settings update reloads the config; a missing model keeps the old mReadBean. The
     * pending flag is cleared before start() runs, so start() may set it again.
     */
    @Override
    public void onSettingsUpdate(SettingsData data) {
        TaskModel taskModel = NiuServerStorage.getTaskModel();
        if (taskModel != null) {
            mReadBean = taskModel.getRead();
        }

        // 等待启动的
        if (mPendingStart) {
            mPendingStart = false;
            start();
        }
    }

    @Override
    public void updateTimerStatus(boolean enable) {
        // Posting to the main looper makes observers run there in registration order, while
        // holding the list lock so that additions wait for the loop to finish.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mStatusListeners) {
                    for (Iterator<ITaskTimerStatusObserver> iterator = mStatusListeners.iterator(); iterator.hasNext(); ) {
                        ITaskTimerStatusObserver observer = iterator.next();
                        observer.updateTimerStatus(enable);
                    }
                }
            }
        });
    }

    /**
     * Only collects observers and sends no current state, so a new observer first hears from the
     * next updateFuQiStatus call, such as after a successful upload.
     */
    public synchronized void addNiuFuQiStatusObserver(INiuFuQiStatusObserver observer) {
        NiuLogger.i("TaskTimerGoldManager", "addNiuFuQiStatusObserver() called with: observer = [" + observer + "]");
        if (observer == null) {
            return;
        }

        synchronized (mNiuFuQiStatusListeners) {
            if (!mNiuFuQiStatusListeners.contains(observer)) {
                mNiuFuQiStatusListeners.add(observer);
            }
        }
    }

    @Override
    public void updateFuQiStatus(FuQiModel fuQiModel) {
        NiuLogger.i("TaskTimerGoldManager", "updateFuQiStatus() called with: model = [" + fuQiModel + "]");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mNiuFuQiStatusListeners) {
                    for (Iterator<INiuFuQiStatusObserver> iterator = mNiuFuQiStatusListeners.iterator(); iterator.hasNext(); ) {
                        INiuFuQiStatusObserver observer = iterator.next();
                        observer.updateFuQiStatus(fuQiModel);
                    }
                }
            }
        });
    }
}
