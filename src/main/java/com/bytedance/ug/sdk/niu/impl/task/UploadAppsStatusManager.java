/*
 * Reports which server-configured tasks have their app installed, sending the matching ids as
 * task_ids and the rest as not_completed_task_ids. tryUploadAppsStatus checks the NeedUploadApps
 * flag and the preheat period, and holds calls from "app" until onFeedShow. It then builds the
 * lists through the SDK executor and calls doUpload, after a 500 ms main-thread delay when the
 * source is "app". A successful upload clears the stored flag, which stops later attempts, and may
 * queue a popup.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.TaskModel;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.PopWindowDialog;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadAppsStatusManager {
    private UploadAppsStatusManager() {
    }

    private static final class Holder {
        static final UploadAppsStatusManager INSTANCE = new UploadAppsStatusManager();
    }

    public static UploadAppsStatusManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Set by onFeedShow and never cleared in this class, so only app-triggered calls made before
     * the first feed show are held back.
     */
    private volatile boolean mIsOnFeedShow;

    // 是否等待feedShow
    private boolean mIsPending;

    // 上一次触发的方法
    private String mPendingFrom;

    // 请求流程中
    private volatile boolean mIsUploading;

    public synchronized void onFeedShow() {
        NiuLogger.i("UploadAppsStatusManager", "onFeedShow(); mIsOnFeedShow = " + mIsOnFeedShow + "; mIsPending = " + mIsPending);
        if (mIsOnFeedShow) {
            return;
        }
        mIsOnFeedShow = true;
        // Replays the held call. mPendingFrom is always "app", since only that branch sets it, and
        // the flag just set now lets the call through.
        if (mIsPending) {
            tryUploadAppsStatus(mPendingFrom);
        }
    }

    /**
     * Synchronized with onFeedShow, so a call cannot slip between the feed-flag check and
     * recording the pending call.
     */
    public synchronized void tryUploadAppsStatus(final String from) {
        NiuLogger.i("UploadAppsStatusManager", "tryUpLoadAppsStatus() on call; from = " + from);
        if (!NiuLocalStorage.getNeedUploadApps()) {
            return;
        }

        // feed未展示且来自app时进行等待
        if (!mIsOnFeedShow&& "app".equals(from)) {
            NiuLogger.i("UploadAppsStatusManager", "tryUpLoadAppsStatus(); mIsOnFeedShow is false; pending; return");
            mIsPending = true;
            mPendingFrom = from;
            return;
        }

        // 不在活动期内不进行上报
        if (!DeviceManager.getInstance().isInPreheatPeriod()) {
            NiuLogger.i("UploadAppsStatusManager", "tryUpLoadAppsStatus(); not in progress; return");
            return;
        }

        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {

                // task_ids gets the tasks whose app NameMatcher reports as installed, and
                // task_ids_other gets the rest. With no task model, both lists are sent empty.
                List<Integer> task_ids = new ArrayList<>();
                List<Integer> task_ids_other = new ArrayList<>();

                TaskModel taskModel = NiuServerStorage.getTaskModel();
                if (taskModel != null) {
                    List<TaskModel.TasksBean> tasksBeans = taskModel.getTasks();

                    if (tasksBeans != null && tasksBeans.size() > 0) {
                        for (TaskModel.TasksBean bean : tasksBeans) {
                            String name = bean.getName();
                            // Tasks with a non-empty name that matches go to task_ids, other named
                            // tasks to task_ids_other. Tasks with no name are left to the loop below.
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            if (NameMatcher.isAppInstalled(NiuSDKConfigManager.getInstance().getContext(), name)) {
                                task_ids.add(bean.getTask_id());
                            } else {
                                task_ids_other.add(bean.getTask_id());
                            }
                        }
                    }
                }

                if (taskModel != null) {
                    List<TaskModel.TasksBean> tasksBeans = taskModel.getTasks();
                    if (tasksBeans != null && tasksBeans.size() > 0) {
                        for (TaskModel.TasksBean bean : tasksBeans) {
                            if (TextUtils.isEmpty(bean.getName())) {
                                // Only tasks with an empty name reach this check, and
                                // NameMatcher's answer for that empty name decides which list they
                                // join.
                                boolean matches = NameMatcher.isAppInstalled(NiuSDKConfigManager.getInstance().getContext(), bean.getName());

                                if (matches) {
                                    task_ids.add(bean.getTask_id());
                                } else {
                                    task_ids_other.add(bean.getTask_id());
                                }
                            }
                        }
                    }
                }

                Map<String, Object> request = new HashMap<>();

                request.put("json_content", new JSONObject());
                request.put("task_ids", task_ids);
                request.put("not_completed_task_ids", task_ids_other);
                request.put("from", from);

                // Marks this run as eligible for the single retry in onError.
                mIsUploading = true;

                // For "app", the upload is posted 500 ms later on the main thread; other sources
                // send at once from the executor thread.
                if ("app".equals(from)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NiuLogger.i("UploadAppsStatusManager", "delay 500ms doUpload（）再请求");
                            doUpload(request);
                        }
                    }, 500);
                } else {
                    NiuLogger.i("UploadAppsStatusManager", "doUpload（）请求");
                    doUpload(request);
                }


            }
        });

    }

    private void doUpload(final Map<String, Object> request) {

        // 上报过了，直接返回
        if (!NiuLocalStorage.getNeedUploadApps()) {
            NiuLogger.i("UploadAppsStatusManager", "doUpload() 已经上报过了，直接返回 return");
            return;
        }

        NiuApiFactory.createService(TaskApi.class).uploadAppsStatus(request)
                .enqueue(new BaseCallback<AppsStatusResult>() {
                    @Override
                    public void onSuccess(AppsStatusResult data) {
                        NiuLogger.i("UploadAppsStatusManager", "onSuccess()");

                        // Clearing the flag ends reporting: later tryUploadAppsStatus and doUpload
                        // calls return at their first check.
                        NiuLocalStorage.setNeedUploadApps(false);

                        if (data != null && data.getMessage() != null) {

                            String title = data.getMessage().getTitle();
                            String desc = data.getMessage().getDesc();

                            // A popup is queued only when the title or the description has text;
                            // the url goes in as the schema.
                            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
                                PopWindowDialog.PopWindowModel model = new PopWindowDialog.PopWindowModel();
                                model.title = data.getMessage().getTitle();
                                model.content = data.getMessage().getDesc();
                                model.schema = data.getMessage().getUrl();
                                model.iconUrl = data.getMessage().getIconUrl();

                                DialogActivityManager.enqueuePopupWindow(model, true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code, String errMsg) {
                        NiuLogger.e("UploadAppsStatusManager", errMsg);
                        // Retries once. The flag is cleared right after the retry is enqueued, so
                        // if the retry also fails, its callback finds the flag false and stops,
                        // unless a new tryUploadAppsStatus run has set it again.
                        if (mIsUploading) {
                            NiuLogger.i("UploadAppsStatusManager", "onError() 进行重试； eerrMsg = " + errMsg);
                            doUpload(request);
                            mIsUploading = false;
                        }
                    }
                });
    }
}
