/*
 * Singleton that fans status updates out to registered observers on the main thread.
 * updateNiuPeriod posts the new period, resource model and level to the main looper, stores them,
 * notifies each observer, and on the first period other than NIU_NOT_PROGRESS makes the task tab
 * visible once. Observers added after a period has arrived are replayed the latest stored state.
 * Rain countdowns are forwarded but not stored, so late observers never receive past ones. The
 * class implements the same observer interface it fans out to, so updates reach it through those
 * methods.
 */
package com.bytedance.ug.sdk.niu.base.config;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.manager.ResourceModelUtil;
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod;
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.event.NiuTaskTabVisibleEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class NiuSDKStatusManager implements INiuSDKStatusObserver {
    private final CopyOnWriteArrayList<INiuSDKStatusObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest state, written only inside runnables on the main thread and read when replaying it to
     * new observers.
     */
    private volatile NiuPeriod period = NiuPeriod.NIU_NOT_PROGRESS;
    private volatile StatusResourceModel resourceModel = new StatusResourceModel();
    private volatile int periodLevel = -1;
    /**
     * Set only after a period has been applied on the main thread, so a new observer is replayed
     * state only once real state exists.
     */
    private volatile boolean periodUpdated = false;
    /**
     * One-shot flag: cleared by the first period other than NIU_NOT_PROGRESS, after which
     * showTaskTabIfNeeded does nothing.
     */
    private volatile boolean taskTabPending = true;

    private static final class StatusManagerHolder {
        private static final NiuSDKStatusManager instance = new NiuSDKStatusManager();
    }

    private NiuSDKStatusManager() {
    }

    public static NiuSDKStatusManager getInstance() {
        return StatusManagerHolder.instance;
    }

    public synchronized void addObserver(final INiuSDKStatusObserver observer) {
        NiuLogger.info("NiuSDKStatusManager", "addNiuSDKStatusObserver() called with: observer = [" + observer + "]");
        if (null == observer)
            return;
        // contains keeps an observer from being registered twice. Null observers are ignored
        // above.
        if (!observers.contains(observer))
            observers.add(observer);

        // An observer added after the update call but before its runnable runs is still notified,
        // because that runnable iterates the current list.
        if (periodUpdated) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NiuLogger.info("NiuSDKStatusManager", "addNiuSDKStatusObserver run() called");
                    observer.updateNiuPeriod(period, resourceModel, periodLevel);
                }
            });
        }
    }

    @Override
    public synchronized void updateNiuPeriod(final NiuPeriod period, final StatusResourceModel resourceModel, final int periodLevel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NiuSDKStatusManager.this.period = period;
                NiuSDKStatusManager.this.resourceModel = resourceModel;
                NiuSDKStatusManager.this.periodLevel = periodLevel;
                synchronized (observers) {
                    for (INiuSDKStatusObserver observer : observers) {
                        if (null != observer) {
                            // Passes the stored resource model, which was assigned from the
                            // argument two lines earlier.
                            observer.updateNiuPeriod(period, NiuSDKStatusManager.this.resourceModel, periodLevel);
                        }
                    }
                }

                // Set after the loop, so observers that register later get the replay instead of
                // the loop.
                periodUpdated = true;
                showTaskTabIfNeeded(period);
            }
        });

        //用于更新资源库
        updateResourceModel(period);
    }

    @Override
    public void updateRainCountDown(final String rainID, final long countDownTime, final long allCountDownTime, final JSONObject extraInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (observers) {
                    for (INiuSDKStatusObserver observer : observers) {
                        if (null != observer) {
                            observer.updateRainCountDown(rainID, countDownTime, allCountDownTime, extraInfo);
                        }
                    }
                }
            }
        });
    }

    private void showTaskTabIfNeeded(NiuPeriod period) {
        if (!taskTabPending) {
            return;
        }
        if (period == NiuPeriod.NIU_NOT_PROGRESS) {
            return;
        }
        // Cleared before posting, so later periods cannot schedule a second visibility event.
        taskTabPending = false;
        // Already on the main thread here; the post defers storage and the event to a later
        // message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NiuLocalStorage.setTaskTabVisible(true);
                NiuEventBus.post(new NiuTaskTabVisibleEvent());
            }
        });
    }

    private void updateResourceModel(NiuPeriod period) {
        // A null period or NIU_NOT_PROGRESS disables the resource model. A null period also leaves
        // the cached period untouched.
        boolean enable = period != null && period != NiuPeriod.NIU_NOT_PROGRESS;
        ResourceModelUtil.getInstance(NiuSDKConfigManager.getInstance().getContext()).setEnable(enable);
        if (period != null) {
            ResourceModelUtil.getInstance(NiuSDKConfigManager.getInstance().getContext()).setCachePeriod(period.getPeriod());
        }
    }

}
