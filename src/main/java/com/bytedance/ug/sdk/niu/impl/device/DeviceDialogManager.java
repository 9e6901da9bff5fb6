/*
 * Decides when the account conflict and account/device dialogs are enqueued in
 * DialogActivityManager. The singleton registers two NiuEventBus listeners when it is created. One
 * finishes a conflict check that was deferred until NetworkManager has an act hash; the other
 * throttles PassportDialogInfo events and passes them to tryShowAccountCommonDialog. A conflict
 * dialog is enqueued only after onReady has been called; until then the schema waits in
 * pendingSchema with isConflict set. pendingSchema, isReady and isConflict are shared between the
 * bus callbacks and the public methods.
 */
package com.bytedance.ug.sdk.niu.impl.device;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.event.CommonParamsFirstSuccessEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.task.TaskTimerGoldManager;

/**
 * 账号冲突及设备相关弹窗管理
 */
public class DeviceDialogManager {

    /**
     * Schema waiting for an act hash or for onReady. It is cleared by showConflictDialog and at
     * the start of every checkAccountConflict call with a non-empty schema.
     */
    private volatile String pendingSchema;

    /**
     * Set once by onReady and never reset.
     */
    private volatile boolean isReady;

    private volatile boolean isConflict;

    /**
     * Timestamps for the per-code throttles in the PassportDialogInfo listener; starting at 0 lets
     * the first event of each kind through.
     */
    private long lastNoCodeShowTime = 0L;
    private long lastErrorShowTime = 0L;//上次错误码弹窗展示时间

    public static DeviceDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final DeviceDialogManager INSTANCE =
                new DeviceDialogManager();
    }

    /**
     * The listeners are registered here, so they exist only after getInstance has been called
     * once.
     */
    private DeviceDialogManager() {
        registerCallbacks();
    }

    private void registerCallbacks() {
        NiuLogger.info("DeviceDialogManager", "init()");
        //Api处理返回值后，回调
        NiuEventBus.register(new EventListener<CommonParamsFirstSuccessEvent>() {
            @Override
            public void onCall(CommonParamsFirstSuccessEvent event) {
                NiuLogger.info("DeviceDialogManager", "onCall(CommonParamsFirstSuccessEvent) ");
                // Deferred checks resume only once the act hash is non-empty; an empty hash leaves
                // pendingSchema for a later event.
                String curActHash = NetworkManager.getInstance().getNiuActHash();
                if (TextUtils.isEmpty(curActHash)) {
                    NiuLogger.info("DeviceDialogManager", "actHash is null");
                    return;
                }
                if (!TextUtils.isEmpty(pendingSchema)) {
                    isConflict = checkConflictBySchema(pendingSchema, curActHash);
                    handleFromSchema(pendingSchema, isConflict);
                    // If not yet ready, pendingSchema stays set with isConflict true, so onReady
                    // shows it later. When there is no conflict, the schema also stays pending and
                    // is evaluated again on the next such event.
                    if (isConflict && isReady) {
                        showConflictDialog(pendingSchema);
                    }
                    NiuLogger.error("DeviceDialogManager", "onCall(CommonParamsFirstSuccessEvent) mIsConflict = " + isConflict);
                }
            }
        });

        // device erro try show common dialog
        NiuEventBus.register(new EventListener<PassportDialogInfo>() {
            @Override
            public void onCall(PassportDialogInfo bean) {
                NiuLogger.info("DeviceDialogManager", "init() AccountDialogEvent()\u6536\u5230");
                // Events are dropped unless LuckyCatNiuStatusManager reports its activity on top
                // and DeviceManager reports the preheat period. Both checks run before the null
                // check.
                if (!LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
                    NiuLogger.info("DeviceDialogManager", "init() DeviceErrorBean: \u4e0d\u5728\u4e3b\u4f1a\u573a\uff0creturn");
                    return;
                }

                if (!DeviceManager.getInstance().isInPreheatPeriod()) {
                    NiuLogger.info("DeviceDialogManager", "init() isInProgress() is False; return;");
                    return;
                }

                if (bean == null) {
                    NiuLogger.info("DeviceDialogManager", "init() bean is null; return");
                    return;
                }
                int errCode = bean.getErrorCode();
                // Code -1 shows at most once every 30 s, and 103/104 share one 5 s window; any
                // other code is ignored. For example, -1 events at 0 s, 20 s and 31 s show only
                // the first and third.
                switch (errCode) {
                    case -1:
                        //无错误码时30秒内只弹一次
                        if (System.currentTimeMillis() - lastNoCodeShowTime > 30 * 1000) {
                            lastNoCodeShowTime = System.currentTimeMillis();
                            tryShowAccountCommonDialog(bean);
                        }
                        break;
                    case 103:
                    case 104:
                        if (System.currentTimeMillis() - lastErrorShowTime > 5 * 1000) {
                            lastErrorShowTime = System.currentTimeMillis();
                            tryShowAccountCommonDialog(bean);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 检查来源schema是否与当前账号冲突
     *
     * @param schema
     */
    public void checkAccountConflict(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        NiuLogger.error("DeviceDialogManager", "checkAccountConflict() schema = " + schema);
        // Any earlier pending schema is discarded; it is replaced below only when the check has to
        // wait.
        pendingSchema = "";
        if (TextUtils.isEmpty(NetworkManager.getInstance().getNiuActHash())) {
            // Without an act hash the comparison cannot run, so the schema is saved for the
            // CommonParamsFirstSuccessEvent listener.
            pendingSchema = schema;
            return;
        } else {
            isConflict = checkConflictBySchema(schema, NetworkManager.getInstance().getNiuActHash());
            // The token check event is sent, and fromAid is stored when there is no conflict,
            // before any dialog is shown.
            handleFromSchema(schema, isConflict);
            if (isConflict) {
                if (isReady) {
                    showConflictDialog(schema);
                } else {
                    pendingSchema = schema;
                }
            }
        }
        NiuLogger.error("DeviceDialogManager", "checkAccountConflict() mIsConflict " + isConflict);
    }


    /***
     * 就绪后调用，若存在冲突则弹出冲突弹窗
     */
    public synchronized void onReady() {
        // Repeated calls return here. A conflict found afterwards is enqueued by
        // checkAccountConflict or the bus listener, which see isReady true.
        if (isReady) {
            return;
        }
        isReady = true;
        // If isConflict is set but pendingSchema is empty, showConflictDialog returns without
        // effect.
        if (isConflict) {
            showConflictDialog(pendingSchema);
        }
    }

    /***
     * 弹窗
     * @param schema
     */
    private synchronized void showConflictDialog(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        // State is cleared before enqueueing so the same conflict is not shown again from onReady
        // or the bus listener.
        isConflict = false;
        pendingSchema = "";
        Bundle bundle = new Bundle();
        Uri uri = null;
        String fromName = "";
        try {
            uri = Uri.parse(schema);
            // A missing from_name parameter yields null, which is stored as an empty string.
            fromName = uri.getQueryParameter("from_name");
        } catch (Throwable e) {
            NiuLogger.info("DeviceDialogManager", e.getMessage());
        }
        bundle.putString("from_name", fromName != null ? fromName : "");
        DialogActivityManager.enqueueDialog(AccountConflictDialog.class, bundle);
    }


    /**
     * 账号有关的弹窗
     *
     * @param bean
     */
    public synchronized void tryShowAccountCommonDialog(PassportDialogInfo bean) {
        if (bean == null) {
            return;
        }
        // The persisted limit flag set by AccountCommonDialog blocks further 103/104 dialogs here,
        // but not dialogs for other codes.
        if ((bean.getErrorCode() == 103 || bean.getErrorCode() == 104)
                && NiuLocalStorage.getIsBindDialogCountFinish()) {
            NiuLogger.info("DeviceDialogManager", "tryShowAccountCommonDialog() \u4e8c\u6b21\u53f7\uff0c\u5df2\u7ecf\u8fbe\u5230\u5c55\u793a\u4e0a\u9650\uff0creturn;");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        // An AccountCommonDialog already held by DialogActivityManager is removed, so the newly
        // enqueued one carries the latest bean.
        if (DialogActivityManager.hasDialog(AccountCommonDialog.class)) {
            DialogActivityManager.removeDialog(AccountCommonDialog.class);
        }
        bundle.putInt("key_scene", 2);
        DialogActivityManager.enqueueDialog(AccountCommonDialog.class, bundle);
    }

    private boolean checkConflictBySchema(String schema, String curActHash) {
        NiuLogger.info("DeviceDialogManager", "checkConflictBySchema() schema = " + schema + "; curActHash = " + curActHash);
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        String fromActHash = "";
        try {
            Uri uri = Uri.parse(schema);
            fromActHash = uri.getQueryParameter("act_hash");
            // Conflict only when the schema carries a non-empty act_hash that differs from
            // curActHash. For example, act_hash=a against a current b is a conflict, while a
            // schema without act_hash never is. A parse failure also returns false.
            return !TextUtils.isEmpty(fromActHash) && !fromActHash.equals(curActHash);//act_hash不为空且与当前不相等
        } catch (Throwable e) {
            NiuLogger.info("DeviceDialogManager", e.getMessage());
        }
        return false;
    }

    private void handleFromSchema(String schema, boolean isConflict) {
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        NiuLogger.info("DeviceDialogManager", "handleFromSchema() schema = " + schema + "; isConflict = " + isConflict);
        try {
            Uri uri = Uri.parse(schema);
            int fromAid = 0;
            try {
                // A missing or non-numeric from_aid throws here and leaves fromAid at 0, without
                // stopping the token report.
                fromAid = Integer.valueOf(uri.getQueryParameter("from_aid"));
            } catch (Throwable e) {
                NiuLogger.info("DeviceDialogManager", e.getMessage());
            }
            String fromDeviceToken = uri.getQueryParameter("device_token");
            NiuLogger.info("DeviceDialogManager", "checkAccountConflict() ; fromAid = " + fromAid
                    + "; fromDeviceToken = " + fromDeviceToken);
            //存放fromAid
            if (!isConflict) {
                // fromAid is handed to TaskTimerGoldManager only when the schema does not
                // conflict.
                TaskTimerGoldManager.getInstance().setFromAid(fromAid);
            }
            AccountDialogEventUtil.sendTokenCheckEvent(fromAid, NiuSDKConfigManager.getInstance().getAppId(), fromDeviceToken, DeviceManager.getInstance().getDeviceToken());
        } catch (Throwable e) {
            NiuLogger.info("DeviceDialogManager", e.getMessage());
        }

    }

}
