/*
 * Describes one queued dialog: its target Activity class, a Bundle of flags and payload, its
 * enqueue time and a DialogProperty whose priority sets the order in DialogActivityManager's
 * queue. Every accessor reads the Bundle with a fixed default, so a missing key means a plain
 * request with scene 0 and no expiry. The priority is fixed at construction from a static table
 * keyed by canonical class name, then from the Bundle's priority string, and otherwise it is
 * Default.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.dialog.DialogProperty;
import com.bytedance.ug.sdk.niu.api.dialog.IDialogRequest;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationActivity;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.InAppNotificationModel;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.LanternNotificationActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DialogRequest implements IDialogRequest {

    private final Class<? extends BaseDialogActivity> activityClass;
    private final Bundle data;
    /**
     * Milliseconds since boot from elapsedRealtime, so it keeps rising through wall-clock changes;
     * the queue uses it to order equal priorities first-come first-served.
     */
    private final long enqueueTime;

    private final DialogProperty property;

    /**
     * data must be non-null, because it is read here and by every accessor. Example: a
     * BaseDialogActivity request with key_priority "high" is not in the table and matches Priority
     * High case-insensitively; an unmatched or empty string gives Default.
     */
    DialogRequest(Class<? extends BaseDialogActivity> activityClass, Bundle data) {
        this.activityClass = activityClass;
        this.data = data;
        enqueueTime = SystemClock.elapsedRealtime();

        String priority = this.data.getString("key_priority", "");
        // The table is checked first, so a listed class ignores any priority string in its Bundle.
        if (dialogProperties.containsKey(activityClass.getCanonicalName())) {
            property = dialogProperties.get(activityClass.getCanonicalName());
        } else if (!TextUtils.isEmpty(priority)) {
            DialogProperty.Priority[] priorities = DialogProperty.Priority.values();
            for (DialogProperty.Priority temp : priorities) {
                if (temp.name().equalsIgnoreCase(priority)) {
                    property = new DialogProperty(temp, DialogProperty.Type.UNKNOWN);
                    // The early return keeps the final property from being assigned a second time
                    // by the Default line below.
                    return;
                }
            }
            property = new DialogProperty(DialogProperty.Priority.Default, DialogProperty.Type.UNKNOWN);
        } else {
            property = new DialogProperty(DialogProperty.Priority.Default, DialogProperty.Type.UNKNOWN);
        }
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public boolean isH5Request() {
        return data.getBoolean("key_is_h5_request", false);
    }

    public boolean isLynxRequest() {
        return data.getBoolean("key_is_lynx", false);
    }

    public String getH5DialogKey() {
        return data.getString("key_h5_dialog_key", "");
    }

    /**
     * Defaults to 0, the scene DialogActivityManager.checkScene always shows.
     */
    public int getScene() {
        return data.getInt("key_scene", 0);
    }

    public boolean isPopupWindow() {
        return data.getBoolean("key_is_popup_window", false);
    }

    public boolean isInAppNotification() {
        return data.getBoolean("key_is_inapp_notification", false);
    }

    /**
     * The default of -1 means no expiry; the manager skips the expiry check for it.
     */
    public long getExpireTimeMs() {
        return data.getLong("key_expire_time_ms", -1L);
    }

    public PopWindowDialog.PopWindowModel getPopupModel() {
        // The instanceof test guards the cast and yields null for a missing or foreign value;
        // realShowDialog then reports the dialog as not shown.
        Serializable serializable = data.getSerializable("key_popup_model");
        if (serializable instanceof PopWindowDialog.PopWindowModel) {
            return (PopWindowDialog.PopWindowModel) serializable;
        }
        return null;
    }

    public InAppNotificationModel getInAppNotification() {
        // Same guarded read as getPopupModel, under the in-app notification key.
        Serializable serializable = data.getSerializable("inapp_notification");
        if (serializable instanceof InAppNotificationModel) {
            return (InAppNotificationModel) serializable;
        }
        return null;
    }

    public DialogProperty getProperty() {
        return property;
    }

    /**
     * Hands off to the manager's delayed ShowDialogTask; the Lynx subclass in
     * DialogActivityManager overrides this.
     */
    @Override
    public void show(IDialogCallback callback) {
        DialogActivityManager.showDialog(this, callback);
    }

    /**
     * Returns the live Bundle, not a copy; the manager puts it in the Intent as the started
     * Activity's extras.
     */
    Bundle getData() {
        return data;
    }

    public Class<? extends BaseDialogActivity> getActivityClass() {
        return activityClass;
    }

    @Override
    public String toString() {
        return "DialogRequest{" +
                "mActivityClass=" + activityClass +
                ", mData=" + data +
                ", mEnqueueTime=" + enqueueTime +
                ", mProperty=" + property +
                '}';
    }

    /**
     * Keyed by canonical class name so the constructor's activityClass.getCanonicalName() lookup
     * matches. The static block below fills it when the class is initialized, before any
     * constructor runs.
     */
    private static final Map<String, DialogProperty> dialogProperties = new HashMap<>();

    static {
        //低优先级
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.task.NiuProfitDailyDialog", new DialogProperty(DialogProperty.Priority.Low, DialogProperty.Type.GOLD_PROFIT_DAILY_REPORT));
        //普通优先级
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.task.NiuGoldTopLimitDialog", new DialogProperty(DialogProperty.Priority.Default, DialogProperty.Type.GOLD_TOP_LIMIT));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.task.NiuGoldShrinkDialog", new DialogProperty(DialogProperty.Priority.Default, DialogProperty.Type.GOLD_SHRINK));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.task.NiuGoldAddMoneyDialog", new DialogProperty(DialogProperty.Priority.Default, DialogProperty.Type.GOLD_ADD_MONEY));
        //中优先级
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.preheat.CardCollectOrderDialog", new DialogProperty(DialogProperty.Priority.Medium, DialogProperty.Type.PREHEAT_RED_PACKET_BOOK));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.preheat.SpringRedPacketDialog", new DialogProperty(DialogProperty.Priority.Medium, DialogProperty.Type.PREHEAT_SPRING_RED_PACKET));
        //高优先级
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.task.NiuFlexibleDialog", new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.DIALOG_FLEXIBLE));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.rain.RedPacketRainOrderDialog", new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.RED_PACKET_RAIN_BOOK));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.rain.NiuRedPacketRainDialog", new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.RED_PACKET_RAIN));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.device.AccountCommonDialog", new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.ACCOUNT_COMMON));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.device.AccountConflictDialog", new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.ACCOUNT_CONFLICT));
        // Registered by class reference rather than by a literal name, so the key comes from the
        // class itself.
        dialogProperties.put(InAppNotificationActivity.class.getCanonicalName(), new DialogProperty(DialogProperty.Priority.High, DialogProperty.Type.UNKNOWN));
        //最高优先级
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.share.ui.NiuRecognizeTokenDialog", new DialogProperty(DialogProperty.Priority.Highest, DialogProperty.Type.COLLECT_CARD_REFLUX));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.share.ui.NiuMainPageRefluxDialog", new DialogProperty(DialogProperty.Priority.Highest, DialogProperty.Type.MAIN_PAGE_REFLUX));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.share.ui.NiuInviteSucceedDialog", new DialogProperty(DialogProperty.Priority.Highest, DialogProperty.Type.INVITE_SUCCESS));
        dialogProperties.put("com.bytedance.ug.sdk.niu.impl.share.ui.NiuTeenModeDialog", new DialogProperty(DialogProperty.Priority.Highest, DialogProperty.Type.TEEN_MODE));
        dialogProperties.put(LanternNotificationActivity.class.getCanonicalName(), new DialogProperty(DialogProperty.Priority.Highest, DialogProperty.Type.UNKNOWN));
    }
}
