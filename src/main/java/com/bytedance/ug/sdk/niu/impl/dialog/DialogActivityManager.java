/*
 * Queues dialog requests from several sources (dialog activities, H5 keys, Lynx schemas, popup
 * windows and in-app notifications) in one static priority queue and shows them one at a time on
 * the main thread. Each enqueue method builds a Bundle of flags and a scene value, wraps it in a
 * DialogRequest and calls tryShowDialog. tryShowDialog checks the global gates and the shared
 * preparing flag, then popDialog takes one request and asks the host config manager to show it. A
 * request's show method posts a ShowDialogTask that re-checks scene, expiry and visibility, then
 * realShowDialog dispatches by request kind. The static preparing flag marks one request in
 * flight; tryShowDialog does nothing while it is set, so each show path must clear it.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.bullet.IBulletNiuConnector;
import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.event.NiuTaskTabVisibleEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.feedback.DialogReporter;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.rain.NiuRainPeriodManager;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationActivity;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationManager;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationModel;
import com.bytedance.ug.sdk.niu.impl.task.OpenCardAwardManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

public class DialogActivityManager {

    /**
     * Cleared by disableDialogs and set again only by enableDialogs with the matching key; both
     * tryShowDialog and satisfyShowDialogCondition refuse to show while it is false.
     */
    private static volatile boolean enabled = true;
    /**
     * Holds the first non-empty key passed to disableDialogs; while it is set, later disable calls
     * keep it and only this key can re-enable.
     */
    private static volatile String disableKey;

    /**
     * The capacity of 11 is only a starting size; the queue grows without bound.
     */
    private static final PriorityBlockingQueue<DialogRequest> QUEUE = new PriorityBlockingQueue<>(11,
            new Comparator<DialogRequest>() {
                @Override
                public int compare(DialogRequest first, DialogRequest second) {
                    // Higher priority.value sorts first; on equal priority the smaller enqueueTime
                    // sorts first, so equal-priority requests are first-come first-served.
                    // Example: a High request queued after a Default one still sorts ahead of it;
                    // two Default requests enqueued 5 and 9 ms after boot sort 5 then 9.
                    return second.getProperty().priority.value - first.getProperty().priority.value != 0 ?
                            second.getProperty().priority.value >= first.getProperty().priority.value ? 1 : -1
                            : second.getEnqueueTime() < first.getEnqueueTime() ? 1
                            : second.getEnqueueTime() == first.getEnqueueTime() ? 0 : -1;
                }
            }
    );

    /**
     * Set by tryShowDialog before a request is taken and cleared when that request is shown,
     * dropped or re-queued; while it is true, tryShowDialog returns early.
     */
    volatile static boolean preparing = false;
    /**
     * All delayed show steps run on the main looper, where Activity starts and UI calls belong.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callback of the request shown through the H5 or Activity path; onDialogShow and
     * onDialogDismiss forward to it. The popup and in-app paths pass their callback straight to
     * the shown view instead.
     */
    private static IDialogCallback callback;
    /**
     * Used as a set of Activity class names over which no dialog is started; only the keys are
     * read.
     */
    private static final Map<String, Object> exemptActivities = new HashMap<>();

    static {
        exemptActivities.put("com.bytedance.ug.sdk.luckycat.library.ui.redpacket.RedPacketActivity", new Object());
        exemptActivities.put("com.bytedance.ug.sdk.niu.impl.preheat.NiuRedPacketActivity", new Object());
        // Registered once at class load; each event received is cast to NiuTaskTabVisibleEvent and
        // triggers a retry, because tryShowDialog returns early while the task tab is hidden.
        NiuEventBus.register(new EventListener(){
            @Override
            public void onCall(Object event) {
                onTaskTabVisible((NiuTaskTabVisibleEvent) event);
            }
            public void onTaskTabVisible(NiuTaskTabVisibleEvent event){
                tryShowDialog();
            }
        });
    }

    /**
     * Null data becomes an empty Bundle, and a missing scene defaults to 0, which checkScene
     * always treats as showable.
     */
    public static void enqueueDialog(Class<? extends BaseDialogActivity> dialogClass, Bundle data) {
        NiuLogger.info("DialogActivityManager", "prepare enqueue: " + dialogClass.getName() + ", before enqueue QUEUE.size: " + QUEUE.size());
        if (data == null) {
            data = new Bundle();
        }
        if (!data.containsKey("key_scene")) {
            data.putInt("key_scene", 0);
        }
        offerDialog(dialogClass, data);
    }

    /**
     * H5 dialogs are queued under BaseDialogActivity with a flag and a key; realShowDialog sends
     * them to H5DialogRequestManager rather than starting an Activity. The priority string is
     * matched against the Priority enum names in DialogRequest.
     */
    public static void enqueueH5Dialog(String priority, String key) {
        NiuLogger.info("DialogActivityManager", "prepare enqueue: h5 dialog, before enqueue QUEUE.size: " + QUEUE.size() + ", priority: " + priority);
        Bundle data = new Bundle();
        data.putBoolean("key_is_h5_request", true);
        data.putString("key_h5_dialog_key", key);
        data.putInt("key_scene", 0);
        data.putString("key_priority", priority);
        offerDialog(BaseDialogActivity.class, data);
    }

    /**
     * Does not go through offerDialog, so there is no teen-mode check and no enqueue report here.
     * The anonymous subclass replaces the show step so the Lynx request shows itself on the top
     * Activity instead of starting BaseDialogActivity.
     */
    public static void enqueueLynxDialog(final IBulletNiuConnector.ILynxDialogRequest request) {
        if (TextUtils.isEmpty(request.getLynxSchema())) return;
        NiuLogger.info("DialogActivityManager", "prepare enqueue: lynx dialog, before enqueue QUEUE.size: " + QUEUE.size() + ", lynxSchema: " + request.getLynxSchema());
        Bundle data = new Bundle();
        data.putString("key_priority", request.getPriority());
        data.putInt("key_scene", 0);
        data.putBoolean("key_is_lynx", true);
        final DialogRequest dialogRequest = new DialogRequest(BaseDialogActivity.class, data) {
            @Override
            public void show(IDialogCallback callback) {
                NiuLogger.info("DialogActivityManager", "showDialog: dialog= " + this);
                // Keeps the 100 ms delay and the scene, expiry and visibility checks of
                // ShowDialogTask.run; only performShow differs.
                handler.postDelayed(new ShowDialogTask(this, callback) {
                    @Override
                    public void performShow() {
                        // The callback is wrapped with the schema before the request shows it, and
                        // preparing is cleared right after the call.
                        request.show(LifeCycleManager.getInstance().getTopActivity(), OpenCardAwardManager.wrapDialogCallback(request.getLynxSchema(), callback));
                        preparing = false;
                    }
                }, 100);
            }
        };
        QUEUE.offer(dialogRequest);
        tryShowDialog();
    }

    /**
     * showFeedbackTip true gives scene 0, which shows anywhere; false gives scene -1, which
     * checkScene drops when isTopActivityNiu is true.
     */
    public static void enqueuePopupWindow(PopWindowDialog.PopWindowModel popupModel, boolean showFeedbackTip) {
        if (popupModel == null) return;
        NiuLogger.info("DialogActivityManager", "prepare enqueue: enqueuePopupWindow(), before enqueue QUEUE.size: " + QUEUE.size());
        Bundle data = new Bundle();
        data.putBoolean("key_is_popup_window", true);
        data.putSerializable("key_popup_model", popupModel);
        if (showFeedbackTip) {
            data.putInt("key_scene", 0);
        } else {
            data.putInt("key_scene", -1);
        }

        // Removes any popup request still waiting so the new model replaces it; a popup already on
        // screen is not touched.
        if (hasDialog(PopWindowActivity.class)) {
            NiuLogger.info("DialogActivityManager", "enqueuePopupWindow() contains Dialog；do remove");
            removeDialog(PopWindowActivity.class);
        }

        offerDialog(PopWindowActivity.class, data);
    }

    public static void enqueueInAppNotification(InAppNotificationModel inAppNotificationModel, int rainType, long expireTimeMs) {
        enqueueInAppNotificationInActivity(InAppNotificationActivity.class, inAppNotificationModel, rainType, expireTimeMs);
    }

    /**
     * Requests without a title or content are ignored. rainType becomes the scene, and
     * expireTimeMs lets pollDialog and ShowDialogTask discard the request once TimeManager's time
     * passes it.
     */
    public static void enqueueInAppNotificationInActivity(Class<? extends BaseDialogActivity> activityClass,
                                                          InAppNotificationModel inAppNotificationModel, int rainType, long expireTimeMs) {
        if (inAppNotificationModel == null || TextUtils.isEmpty(inAppNotificationModel.title) || TextUtils.isEmpty(inAppNotificationModel.content))
            return;
        NiuLogger.info("DialogActivityManager", "prepare enqueue: enqueueInAppNotification(), before enqueue QUEUE.size: " + QUEUE.size());
        Bundle data = new Bundle();
        data.putBoolean("key_is_inapp_notification", true);
        data.putSerializable("inapp_notification", inAppNotificationModel);
        data.putInt("key_scene", rainType);
        data.putLong("key_expire_time_ms", expireTimeMs);
        offerDialog(activityClass, data);
    }

    /**
     * Shared enqueue step for every path except Lynx. In teen mode nothing is queued. Otherwise
     * the request is queued and reported with a predicted flag built from most of tryShowDialog's
     * gates, then a show is tried. rain_id reads as 0 when absent.
     */
    private static void offerDialog(Class<? extends BaseDialogActivity> dialogClass, Bundle data) {
        if (data == null) return;
        if (NiuSDKConfigManager.getInstance().isTeenMode()) {
            NiuLogger.info("DialogActivityManager", "isTeenMode() return;");
            return;
        }

        final DialogRequest dialogRequest = new DialogRequest(dialogClass, data);
        QUEUE.offer(dialogRequest);
        final boolean isForeground = LifeCycleManager.getInstance().isForeground();
        final Activity topActivity = LifeCycleManager.getInstance().getTopActivity();
        int rainId = data.getInt("rain_id");
        DialogReporter.reportEnqueue(isForeground, QUEUE.size(), BaseDialogActivity.isDialogShowing(), preparing, enabled,
                dialogClass != null ? dialogClass.getName() : "",
                topActivity != null ? topActivity.getClass().getName() : "",
                enabled && !preparing && !BaseDialogActivity.isDialogShowing() && !QUEUE.isEmpty() && isForeground,
                rainId);

        tryShowDialog();
    }

    /**
     * Matches the class exactly, so subclasses do not count; H5 and Lynx requests match
     * BaseDialogActivity.class.
     */
    public static boolean hasDialog(Class<? extends BaseDialogActivity> dialogClass) {
        for (DialogRequest request : QUEUE) {
            if (request.getActivityClass().equals(dialogClass)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowing(Class<? extends BaseDialogActivity> dialogClass) {
        BaseDialogActivity showing = BaseDialogActivity.getShowing();
        return showing != null && showing.getClass().equals(dialogClass);
    }

    /**
     * Finishes the showing Activity only when its class is exactly dialogClass; queued requests of
     * that class stay queued.
     */
    public static void dismiss(Class<? extends BaseDialogActivity> dialogClass) {
        if (isShowing(dialogClass)) {
            BaseDialogActivity.getShowing().finish();
        }
    }

    /**
     * Returns the key of the first H5 request met during iteration, or an empty string when none
     * is queued.
     */
    public static String findH5DialogKey() {
        for (DialogRequest request : QUEUE) {
            if (request.isH5Request()) {
                return request.getH5DialogKey();
            }
        }
        return "";
    }

    public static void removeH5Dialogs() {
        Iterator<DialogRequest> iterator = QUEUE.iterator();
        while (iterator.hasNext()) {
            DialogRequest request = iterator.next();
            if (request.isH5Request()) {
                iterator.remove();
            }
        }
    }

    /**
     * synchronized keeps two callers from polling at once; the enqueue methods rely on the queue's
     * own thread safety and do not take this lock.
     */
    private synchronized static DialogRequest pollDialog() {
        DialogRequest request = null;
        // A time of 0 is treated as unknown and turns off the expiry check below.
        long currentTime = TimeManager.getInstance().getCurrentTime();
        boolean isInMain = LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu();
        Iterator<DialogRequest> iterator = QUEUE.iterator();
        while (iterator.hasNext()) {
            DialogRequest candidate = iterator.next();
            final long dialogExpiredTime = candidate.getExpireTimeMs();
            // An expire time of -1 means no expiry. Expired requests are discarded, not re-queued.
            // Example: expire 1000 with current time 1500 removes the request; current time 0
            // keeps it.
            if (dialogExpiredTime != -1L &&currentTime != 0 && dialogExpiredTime < currentTime) {
                NiuLogger.info("DialogActivityManager", "pollDialog: dialog has expired, currentTime= " + currentTime + ", dialogExpiredTime= " + dialogExpiredTime);
                iterator.remove();
                continue;
            }
            // Requests for the other scene stay queued and are skipped
            if (isInMain) {
                if (candidate.getScene() == -2) {
                    continue;
                }
                // Any other scene is taken here, including scenes checkScene will drop (-1 on a
                // Niu top activity, 1 elsewhere), so those are dropped only after the 100 ms show
                // delay.
                iterator.remove();
            } else {
                if (candidate.getScene() == 2) {
                    continue;
                }
                iterator.remove();
            }
            request = candidate;
            break;
        }
        // The result is null when every queued request was expired or had to wait; popDialog then
        // clears preparing.
        NiuLogger.info("DialogActivityManager", "pollDialog: " + request + ", after pollDialog QUEUE.size: " + QUEUE.size());
        return request;
    }

    /**
     * Removes every queued request of exactly this class; enqueuePopupWindow uses it to replace a
     * pending popup.
     */
    public static void removeDialog(Class<? extends BaseDialogActivity> dialogClass) {
        Iterator<DialogRequest> iterator = QUEUE.iterator();
        while (iterator.hasNext()) {
            DialogRequest request = iterator.next();
            if (request.getActivityClass().equals(dialogClass)) {
                iterator.remove();
            }
        }
        NiuLogger.info("DialogActivityManager", "removeDialog: " + dialogClass.getName() + ", QUEUE.size: " + QUEUE.size());
    }

    /**
     * Retries on the main thread after one second; repeated calls post separate retries, each
     * still blocked while preparing is set.
     */
    public static void scheduleTryShow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShowDialog();
            }
        } , 1000L);
    }

    public static void tryShowDialog() {
        // Nothing shows unless the task tab is visible or a rain drill is active.
        if (!NiuLocalStorage.getTaskTabVisible() && !NiuRainPeriodManager.getInstance().isDrillActive()) {
            NiuLogger.info("DialogActivityManager", "getTaskTabVisible= " + NiuLocalStorage.getTaskTabVisible()
                    + ", isRainDrill= " + NiuRainPeriodManager.getInstance().isDrillActive());
            return;
        }
        final boolean isVisible = LifeCycleManager.getInstance().isVisible();
        NiuLogger.info("DialogActivityManager", "tryShowDialog: isForeground = " + isVisible
                + " queue size = " + QUEUE.size() + " isDialogShowing = " + BaseDialogActivity.isDialogShowing()
                + " preparing " + preparing + " enable = " + enabled);
        // These gates leave preparing untouched, and queued requests wait for a later trigger: an
        // enqueue, a task-tab event, scheduleTryShow, or a show path that drops a request.
        if (!enabled || preparing || BaseDialogActivity.isDialogShowing() || QUEUE.isEmpty() || !isVisible) {
            return;
        }
        // Set before the exempt check and popDialog so that a reentrant or concurrent call returns
        // early.
        preparing = true;

        Activity currentActivity = LifeCycleManager.getInstance().getTopActivity();
        NiuLogger.info("DialogActivityManager", "tryShowDialog, current activity: " + currentActivity);
        // A null top Activity counts as exempt, so nothing is started without one.
        if (isActivityExempt(currentActivity)) {
            preparing = false;
            return;
        }

        popDialog();
    }

    private static boolean isActivityExempt(Activity currentActivity) {
        if (currentActivity == null) {
            return true;
        }
        // Compares the component class name against the exempt set.
        return exemptActivities.containsKey(currentActivity.getComponentName().getClassName());
    }

    /**
     * Disables at once. An empty key disables without being stored, and only the first stored key
     * is kept.
     */
    public static void disableDialogs(String disableKey) {
        enabled = false;
        if (TextUtils.isEmpty(DialogActivityManager.disableKey)) {
            DialogActivityManager.disableKey = disableKey;
        }
    }

    /**
     * Re-enables only when a key is stored and equals enableKey, so every other key is ignored.
     */
    public static void enableDialogs(String enableKey) {
        if (!TextUtils.isEmpty(disableKey) && disableKey.equals(enableKey)) {
            enabled = true;
            disableKey = null;
        }
    }

    /**
     * Takes one request and asks the host config manager whether it will show it. On refusal the
     * request goes back in the queue, preparing is cleared and the poll is reported as unable to
     * show. On acceptance preparing stays true until the show path clears it.
     */
    private static void popDialog() {
        NiuLogger.info("DialogActivityManager", "popDialog");

        if (QUEUE.isEmpty()) {
            preparing = false;
            return;
        }

        DialogRequest request = pollDialog();

        if (request == null) {
            NiuLogger.error("DialogActivityManager", "request must not be null");
            preparing = false;
            return;
        }

        String dialogName;
        boolean reportCanNotShow = false;
        boolean reEnqueue = !NiuSDKConfigManager.getInstance().showDialog(request);
        if (reEnqueue) {
            preparing = false;
            NiuLogger.info("DialogActivityManager", "the host can not handler, reEnqueue: "
                    + request.getActivityClass().getName());
            QUEUE.offer(request);
            reportCanNotShow = true;
        }
        // The report name is the Activity class, except for H5 and Lynx requests, which both use
        // BaseDialogActivity.
        dialogName = request.getActivityClass().getName();
        if (request.isH5Request()) {
            dialogName = "h5";
        } else if (request.isLynxRequest()) {
            dialogName = "lynx";
        }
        DialogReporter.reportPoll(reportCanNotShow, dialogName, request.getData() != null ? request.getData().getInt("rain_id") : 0);
    }

    public static void onDialogShow() {
        IDialogCallback current = callback;
        if (current != null) {
            current.onShow();
        }
    }

    /**
     * The callback is cleared after forwarding, so a second dismiss does not notify the same
     * caller again.
     */
    public static void onDialogDismiss() {
        IDialogCallback current = callback;
        if (current != null) {
            current.onDismiss();
        }
        callback = null;
    }

    public static void notifyDialogNotShow(IDialogCallback callback) {
        if (callback != null) {
            callback.onDialogNotShow();
        }
    }

    /**
     * Reached through DialogRequest.show; the 100 ms post makes the task re-check conditions on
     * the main thread.
     */
    static void showDialog(DialogRequest request, IDialogCallback callback) {
        NiuLogger.info("DialogActivityManager", "showDialog: dialog= " + request);
        handler.postDelayed(new ShowDialogTask(request, callback), 100);
    }

    /**
     * Each branch of run clears preparing itself or hands off to performShow, whose show path must
     * clear it.
     */
    static class ShowDialogTask implements Runnable {

        private DialogRequest request;
        private IDialogCallback callback;

        public ShowDialogTask(DialogRequest request, IDialogCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            final int result = checkScene(request);
            NiuLogger.info("DialogActivityManager", "showDialog: checkSceneRes= " + result);
            // A result of -1 drops the request for good and moves on to the next one.
            if (result == -1) {
                preparing = false;
                notifyDialogNotShow(callback);
                tryShowDialog();
                return;
            }
            long currentTime = TimeManager.getInstance().getCurrentTime();
            long dialogExpiredTime = request.getExpireTimeMs();
            if (dialogExpiredTime != -1L &&currentTime != 0 && dialogExpiredTime < currentTime) {
                NiuLogger.info("DialogActivityManager", "showDialog: dialog has expired, currentTime= " + currentTime + ", dialogExpiredTime= " + dialogExpiredTime);
                preparing = false;
                notifyDialogNotShow(callback);
                tryShowDialog();
                return;
            }
            // A scene result of 0 or failed conditions re-queues the request. Unlike the drop
            // branches, this does not call tryShowDialog, so the next attempt waits for another
            // trigger.
            if (satisfyShowDialogCondition() && result == 1) {
                performShow();
            } else {
                NiuLogger.info("DialogActivityManager", "unable to show, reEnqueue: " + request);
                QUEUE.offer(request);
                preparing = false;
                notifyDialogNotShow(callback);
            }
        }

        /**
         * Overridden in the Lynx path of enqueueLynxDialog.
         */
        public void performShow() {
            realShowDialog(request, callback);
        }
    }

    /**
     * Checks the Bundle flags in the order H5, popup, in-app notification, then Activity. The
     * first three show at once and clear preparing immediately; the Activity path defers both.
     */
    private static void realShowDialog(final DialogRequest request, final IDialogCallback callback) {
        if (request.isH5Request()) {
            DialogActivityManager.callback = callback;
            H5DialogRequestManager.getInstance().showH5Dialog(request.getH5DialogKey());
            DialogActivityManager.onDialogShow();
            preparing = false;
            return;
        }
        if (request.isPopupWindow()) {
            PopWindowDialog.PopWindowModel popupWindowModel = request.getPopupModel();
            if (popupWindowModel != null) {
                PopWindowDialog.show(LifeCycleManager.getInstance().getTopActivity(), popupWindowModel, callback);
            } else {
                notifyDialogNotShow(callback);
            }
            preparing = false;
            return;
        }
        if (request.isInAppNotification()) {
            InAppNotificationModel notificationModel = request.getInAppNotification();
            if (notificationModel != null) {
                InAppNotificationManager.show(LifeCycleManager.getInstance()
                        .getTopActivity(), notificationModel, callback);
            } else {
                notifyDialogNotShow(callback);
            }
            preparing = false;
            return;
        }

        DialogActivityManager.callback = callback;
        // Waits 300 ms, then re-checks visibility and the top Activity before starting the dialog
        // Activity with the request's Bundle as extras.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = LifeCycleManager.getInstance().getTopActivity();
                if (LifeCycleManager.getInstance()
                        .isVisible() && activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, request.getActivityClass());
                    if (request.getData() != null) {
                        intent.putExtras(request.getData());
                    }
                    activity.startActivity(intent);

                    // preparing stays set for 2 s after startActivity; if no BaseDialogActivity is
                    // showing by then, the callback is told the dialog was not shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preparing = false;
                            if (!BaseDialogActivity.isDialogShowing()) {
                                notifyDialogNotShow(callback);
                            }
                        }
                    }, 2000);
                } else {
                    // The request is re-queued without a retry, so another trigger must call
                    // tryShowDialog.
                    preparing = false;
                    NiuLogger.info("DialogActivityManager",
                            "realShowDialog(); is Visible is false; reEnqueue: " + request.getActivityClass().getName());
                    QUEUE.offer(request);
                    notifyDialogNotShow(callback);
                }
            }
        }, 300);
    }

    /**
     * Repeats the enabled, visibility, showing and exempt gates of tryShowDialog after the show
     * delay; queue, preparing and task-tab state are not checked here.
     */
    private static boolean satisfyShowDialogCondition() {
        final Activity currentActivity = LifeCycleManager.getInstance().getTopActivity();
        final boolean isForeground = LifeCycleManager.getInstance().isVisible();
        boolean result = enabled && isForeground && !BaseDialogActivity.isDialogShowing()
                && !isActivityExempt(currentActivity);
        NiuLogger.info("DialogActivityManager", "satisfyShowDialogCondition: result= " + result +", sEnable= " + enabled
                + ", topActivity= " + currentActivity
                + ", isForeground= " + isForeground);
        return result;
    }

    // Returns 1 to show now, 0 to re-enqueue, -1 to drop
    private static int checkScene(DialogRequest request) {
        if (request == null) {
            return -1;
        }
        // Scene 0 returns 1 without asking for the top activity. Example: scene 2 on a Niu top
        // activity falls to default and returns 1, while the same request elsewhere returns 0 and
        // is re-queued.
        if (request.getScene() == 0) {
            return 1;
        }
        boolean isInMain = LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu();
        NiuLogger.info("DialogActivityManager", "checkScene: isInMain= " + isInMain);
        if (isInMain) {
            int sceneType = request.getScene();
            switch (sceneType) {
                case -2:
                    return 0;
                case -1:
                    return -1;
                default:
                    return 1;
            }
        } else {
            int sceneType = request.getScene();
            switch (sceneType) {
                case 2:
                    return 0;
                case 1:
                    return -1;
                default:
                    return 1;
            }
        }
    }

    /**
     * Overwrites any callback stored by a pending show; the next onDialogDismiss clears it.
     */
    public static void setDialogCallback(IDialogCallback callback) {
        DialogActivityManager.callback = callback;
    }
}
