/*
 * Polls the server for a popup to show while the app is in the foreground and queues the matching
 * dialog. A foreground event starts requestPopupWindows, which works out whether the user counts
 * as newly installed and passes that to doShowDialog. doShowDialog checks the foreground state,
 * the device restriction and the popup time window before calling the API. Each reply or error
 * schedules message 1 on the main-looper handler, and handleMsg turns it into a new request, so
 * polling repeats until the app goes to the background. Only the first window in a reply is used,
 * chosen by its task id.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.impl.bigredpacket.model.RedPacketModel;
import com.bytedance.ug.sdk.luckycat.impl.network.request.BigRedPacketRequest;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.TaskModel;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuInviteSucceedDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldAddMoneyDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldShrinkDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuGoldTopLimitDialog;
import com.bytedance.ug.sdk.niu.impl.task.NiuProfitDailyDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowsManager implements WeakHandler.IHandler {
    /**
     * Set once a task 10008 dialog is queued, and nothing here resets it. That dialog is therefore
     * queued at most once for this process-wide singleton.
     */
    private boolean springRedPacketShown;

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile PopupWindowsManager instance;

    /**
     * Holds the elapsedRealtime of the last foreground event that started a request, and is
     * compared against later events to drop repeats.
     */
    private long lastForegroundTime;

    /**
     * Field initializers, including lifecycleCallback and handler, run before this body, so the
     * callback can be called here to match the current state. If the app is already in the
     * foreground, the first request starts at once; otherwise any pending poll is cleared. The
     * callback is then registered for later transitions.
     */
    private PopupWindowsManager() {
        if (LifeCycleManager.getInstance().isForeground()) {
            lifecycleCallback.onEnterForeground();
        } else {
            lifecycleCallback.onEnterBackground();
        }
        LifeCycleManager.getInstance().addLifecycleCallback(lifecycleCallback);
    }

    public static PopupWindowsManager getInstance() {
        if (instance == null) {
            synchronized (PopupWindowsManager.class) {
                if (instance == null) {
                    instance = new PopupWindowsManager();
                }
            }
        }
        return instance;
    }

    private final LifeCycleManager.AppLifecycleCallback lifecycleCallback = new LifeCycleManager.AppLifecycleCallback() {
        @Override
        public void onEnterForeground() {
            // Ignore foreground events less than a second apart
            if (SystemClock.elapsedRealtime() - lastForegroundTime > 1000) {
                lastForegroundTime = SystemClock.elapsedRealtime();
                requestPopupWindows();
            }
        }

        @Override
        public void onEnterBackground() {
            // Stops the poll loop. The next request is made only when the app returns to the
            // foreground.
            handler.removeMessages(1);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * A WeakHandler on the main looper, so message 1 and handleMsg run on the main thread. Message
     * 1, meaning poll again, is the only message used.
     */
    private final Handler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Runs on the config manager's async executor. If the big red packet was already shown, the
     * user is treated as not newly installed. Otherwise the decision waits for the red packet
     * request callback: a null model or a model whose isPop is true counts as new, and so does a
     * failed request.
     */
    private void requestPopupWindows() {
        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                if (LuckyCatSDK.hadShowBigRedPacket()) {
                    doShowDialog(false);
                } else {
                    LuckyCatSDK.setRedPacketRequestCallback(new BigRedPacketRequest.IBigRedPacketRequestCallback() {
                        @Override
                        public void onSuccess(RedPacketModel model) {
                            boolean isNewInstalled = (model == null) || model.isPop();
                            doShowDialog(isNewInstalled);
                        }

                        @Override
                        public void onFailed(int errCode, String errMsg) {
                            doShowDialog(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each guard below returns without scheduling another poll. A blocked attempt therefore leaves
     * the loop stopped until the next foreground event starts it again.
     */
    private void doShowDialog(boolean isNewInstalled) {
        if (!LifeCycleManager.getInstance().isForeground()) {
            NiuLogger.i("PopupWindowsManager", "not foreground, return");
            return;
        }
        if (NiuSDKConfigManager.getInstance().isDeviceRestricted()) {
            NiuLogger.d("PopupWindowsManager", "doShowDialog() 命中禁用return");
            return;
        }

        TaskModel taskModel = NiuServerStorage.getTaskModel();
        if (taskModel == null || taskModel.getPopup() == null) {
            NiuLogger.e("PopupWindowsManager", "taskModel == null || taskModel.getPopup() == null");
            return;
        }

        // The window includes both ends, so a current time equal to start_time_ms or to
        // end_time_ms still passes.
        long currentTime = TimeManager.getInstance().getCurrentTime();
        boolean inPopupTime = currentTime >= taskModel.getPopup().getStart_time_ms() && currentTime <= taskModel.getPopup().getEnd_time_ms();
        NiuLogger.i("PopupWindowsManager", "inPopupTime: " + inPopupTime + ", currentTime: " + currentTime + ", start_time_ms: " + taskModel.getPopup().getStart_time_ms() + ", end_time_ms: " + taskModel.getPopup().getEnd_time_ms());
        if (!inPopupTime) {
            return;
        }

        // The flag worked out in requestPopupWindows goes to the server under is_new_installed.
        Map<String, Boolean> params = new HashMap<>();
        params.put("is_new_installed", isNewInstalled);

        NiuApiFactory.createService(PreHeatApi.class).getPopupWindow(params).enqueue(new BaseCallback<PopupWindowsBean>() {
            @Override
            public void onSuccess(PopupWindowsBean popupWindowsBean) {
                NiuLogger.i("PopupWindowsManager", "success: data= " + popupWindowsBean.toString());
                // Clearing first keeps a single pending poll even if another one was already
                // queued. Rescheduling happens before the empty-reply checks, so polling goes on
                // when there is nothing to show. Example: nextReqInterval 60 gives 180 * 1000 =
                // 180000 ms, and 300 gives 300000 ms.
                handler.removeMessages(1);
                // Next request after the server interval in seconds, at least 180 seconds
                handler.sendEmptyMessageDelayed(1, popupWindowsBean.nextReqInterval >= 180 ? popupWindowsBean.nextReqInterval * 1000 : 180 * 1000);

                if (popupWindowsBean.windowsBeans == null || popupWindowsBean.windowsBeans.size() < 1) {
                    NiuLogger.e("PopupWindowsManager", "popupWindowsBean.windowsBeans == null || popupWindowsBean.windowsBeans.size() < 1");
                    return;
                }

                // Only the first window is used; any later entries in the list are ignored.
                PreHeatWindowBean windowBean = popupWindowsBean.windowsBeans.get(0);
                if (windowBean == null) {
                    NiuLogger.i("PopupWindowsManager", "windowsBean == null");
                    return;
                }

                // Task ids not listed here fall through the switch, and nothing is shown.
                switch (windowBean.taskId) {
                    case 10006:
                        // Skipped when DialogActivityManager already reports a dialog of this
                        // class, so repeated polls do not stack copies.
                        if (!DialogActivityManager.hasDialog(CardCollectOrderDialog.class)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", windowBean.title);
                            bundle.putString("sub_title", windowBean.subTitle);
                            bundle.putString("extra", windowBean.extra);
                            bundle.putString("action_desc", windowBean.actionDesc);
                            bundle.putInt("key_scene", -1);
                            // key_expire_time_ms is put only when extra carries a positive
                            // expire_time. Otherwise the key is left out rather than set to -1.
                            long expireTimeMs = parseExpireTime(windowBean.extra);
                            if (expireTimeMs != -1) {
                                bundle.putLong("key_expire_time_ms", expireTimeMs);
                            }
                            DialogActivityManager.enqueueDialog(CardCollectOrderDialog.class, bundle);
                        }
                        break;
                    case 10008:
                        // Besides the hasDialog check, springRedPacketShown limits this dialog to
                        // one queueing per instance.
                        if (!springRedPacketShown && !DialogActivityManager.hasDialog(SpringRedPacketDialog.class)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("task_id", windowBean.taskId);
                            bundle.putString("title", windowBean.title);
                            bundle.putString("extra", windowBean.extra);
                            long expireTimeMs = parseExpireTime(windowBean.extra);
                            if (expireTimeMs != -1) {
                                bundle.putLong("key_expire_time_ms", expireTimeMs);
                            }
                            // The red packet dialog, with its icon and subtitle, is chosen when
                            // there are no rewards, the first reward is null, or its type is rmb.
                            // Any other type chooses the gold variant, which gets the button text
                            // and the amount instead.
                            if (windowBean.rewards == null || windowBean.rewards.size() < 1 || windowBean.rewards.get(0) == null || "rmb".equals(windowBean.rewards.get(0).type)) {
                                bundle.putString("icon_url", windowBean.iconUrl);
                                bundle.putString("sub_title", windowBean.subTitle);
                                DialogActivityManager.enqueueDialog(SpringRedPacketDialog.class, bundle);
                            } else {
                                bundle.putString("action_desc", windowBean.actionDesc);
                                // The cast truncates the float amount toward zero; for example,
                                // 12.9 becomes 12.
                                bundle.putInt("amount", (int) windowBean.rewards.get(0).amount);
                                DialogActivityManager.enqueueDialog(SpringGoldRedPacketDialog.class, bundle);
                            }
                            springRedPacketShown = true;
                        }
                        break;
                    case 11019:
                    case 13102:
                        // The bundle is built for both ids, and then the id picks the dialog
                        // class. If a dialog of that class already exists, nothing is queued.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", windowBean.title);
                        bundle.putString("sub_title", windowBean.subTitle);
                        bundle.putString("url", windowBean.url);
                        bundle.putString("action_desc", windowBean.actionDesc);
                        bundle.putString("extra", windowBean.extra);
                        long expireTimeMs = parseExpireTime(windowBean.extra);
                        if (expireTimeMs != -1) {
                            bundle.putLong("key_expire_time_ms", expireTimeMs);
                        }
                        if (windowBean.taskId == 13102 && !DialogActivityManager.hasDialog(NiuGoldShrinkDialog.class)) {
                            DialogActivityManager.enqueueDialog(NiuGoldShrinkDialog.class, bundle);
                        } else if (windowBean.taskId == 11019 && !DialogActivityManager.hasDialog(NiuGoldTopLimitDialog.class)) {
                            DialogActivityManager.enqueueDialog(NiuGoldTopLimitDialog.class, bundle);
                        }
                        break;
                    case 11006:
                        // Needs a non-null first reward, which is passed whole as the Parcelable
                        // gold_reward.
                        if (windowBean.rewards == null || windowBean.rewards.isEmpty() || windowBean.rewards.get(0) == null) {
                            return;
                        }
                        Bundle profitDailyBundle = new Bundle();
                        profitDailyBundle.putString("title", windowBean.title);
                        profitDailyBundle.putString("sub_title", windowBean.subTitle);
                        profitDailyBundle.putString("action_desc", windowBean.actionDesc);
                        profitDailyBundle.putParcelable("gold_reward", windowBean.rewards.get(0));
                        profitDailyBundle.putString("extra", windowBean.extra);
                        long profitDailyExpireTimeMs = parseExpireTime(windowBean.extra);
                        if (profitDailyExpireTimeMs != -1) {
                            profitDailyBundle.putLong("key_expire_time_ms", profitDailyExpireTimeMs);
                        }
                        DialogActivityManager.enqueueDialog(NiuProfitDailyDialog.class, profitDailyBundle);
                        break;
                    case 11007:
                        // Needs at least two rewards: index 0 goes in as red_packet_small and
                        // index 1 as red_packet_big. Any third or later reward is ignored.
                        if (windowBean.rewards == null || windowBean.rewards.size() < 2) {
                            NiuLogger.e("PopupWindowsManager", "windowsBean.rewardsBean == null || windowsBean.rewardsBean.size() < 2: " + windowBean.rewards);
                            return;
                        }
                        if (DialogActivityManager.hasDialog(NiuGoldAddMoneyDialog.class)) {
                            return;
                        }
                        Bundle addMoneyBundle = new Bundle();
                        addMoneyBundle.putString("title", windowBean.title);
                        addMoneyBundle.putString("action_desc", windowBean.actionDesc);
                        addMoneyBundle.putString("extra", windowBean.extra);
                        long addMoneyExpireTimeMs = parseExpireTime(windowBean.extra);
                        if (addMoneyExpireTimeMs != -1) {
                            addMoneyBundle.putLong("key_expire_time_ms", addMoneyExpireTimeMs);
                        }
                        addMoneyBundle.putParcelable("red_packet_small", windowBean.rewards.get(0));
                        addMoneyBundle.putParcelable("red_packet_big", windowBean.rewards.get(1));
                        DialogActivityManager.enqueueDialog(NiuGoldAddMoneyDialog.class, addMoneyBundle);
                        break;
                    case 16003:
                        // This dialog reads its own keys (subtitle, btn_desc, btn_url) and gets no
                        // expire time.
                        Bundle inviteBundle = new Bundle();
                        inviteBundle.putInt("task_id", windowBean.taskId);
                        inviteBundle.putString("title", windowBean.title);
                        inviteBundle.putString("subtitle", windowBean.subTitle);
                        inviteBundle.putString("btn_desc", windowBean.actionDesc);
                        inviteBundle.putString("btn_url", windowBean.url);
                        inviteBundle.putString("extra", windowBean.extra);
                        DialogActivityManager.enqueueDialog(NiuInviteSucceedDialog.class, inviteBundle);
                        break;
                }
            }

            @Override
            public void onError(Throwable t, int errNo, String errMsg) {
                NiuLogger.e("PopupWindowsManager", "errNo: " + errNo + ", errMsg: " + errMsg);
                // After a failed request, the next poll waits a fixed 10 * 60 * 1000 = 600000 ms,
                // whatever interval the server sent before.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            if (msg.what == 1) {
                requestPopupWindows();
            }
        }
    }

    /**
     * Reads expire_time from the extra JSON and converts it from seconds to milliseconds. It
     * returns -1 when extra is null or empty, is not valid JSON, lacks the key, or holds zero or a
     * negative value. Example: {"expire_time":1500} gives 1500000.
     */
    private static long parseExpireTime(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return -1;
        }
        try {
            JSONObject extraJson = new JSONObject(extra);
            long expireTimeSec = extraJson.optLong("expire_time", -1);
            if (expireTimeSec > 0) {
                return TimeUnit.SECONDS.toMillis(expireTimeSec);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    /**
     * The given activity is always finished. If LuckyCatNiuStatusManager reports the niu activity
     * on top, it only finishes. Otherwise a sub schema is first turned into its main schema. That
     * schema then either routes to the task tab with fromSchema or is opened directly through
     * NiuSDK.
     */
    public static void jumpToSchema(Activity activity, String originalSchema, String fromSchema) {
        if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
            activity.finish();
            return;
        }
        String finalMainSchema = originalSchema;
        if (SchemaUtils.isSubSchema(originalSchema)) {
            finalMainSchema = SchemaUtils.toMainSchema(originalSchema);
        }
        boolean canGoTaskTab = SchemaUtils.canGoToTaskTab(finalMainSchema);
        NiuLogger.i("PopupWindowsManager", "canGoToTaskTab: " + canGoTaskTab + ", originalSchema: " + originalSchema + ", finalMainSchema: " + finalMainSchema);
        if (canGoTaskTab) {
            NiuSDKConfigManager.getInstance().goToTaskTab(activity, fromSchema);
        } else {
            NiuSDK.openSchema(activity, finalMainSchema);
        }
        activity.finish();
    }
}
