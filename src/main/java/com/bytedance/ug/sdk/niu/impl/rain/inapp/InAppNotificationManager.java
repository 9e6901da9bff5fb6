/*
 * Keeps one in-app notification on screen at a time and holds weak references to it and to the
 * activity that showed it. show checks the activity and the model, lets the model's listener veto,
 * and dismisses any previous notification with animation. It then registers the dialog callback,
 * builds and shows a new InAppNotificationView, and records both references. A lifecycle callback,
 * registered once in the static initializer, dismisses the current notification without animation
 * when its activity is destroyed. show and dismiss are synchronized on the class.
 */
package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import android.app.Activity;
import android.os.Build;

import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;

import java.lang.ref.WeakReference;

public class InAppNotificationManager {
    /**
     * These are weak references so the dialog and its activity can still be collected; every
     * reader must handle get() returning null.
     */
    private static WeakReference<InAppDialog> currentDialog;
    private static WeakReference<Activity> currentActivity;

    static {
        LifeCycleManager.getInstance().addLifecycleCallback(new LifeCycleManager.AppLifecycleCallback() {
            @Override
            public void onEnterForeground() {

            }

            @Override
            public void onEnterBackground() {

            }

            // Only the destruction of the activity that last showed a notification triggers a
            // dismiss; other activities are ignored.
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity != null) {
                    Activity oldActivity = currentActivity.get();
                    InAppDialog inAppDialog = getCurrentDialog();
                    if (oldActivity != null && activity == oldActivity) {
                        NiuLogger.info("InAppNotification", "onActivityDestroyed() 关闭弹窗");
                        dismiss(inAppDialog, false);
                        currentDialog = null;
                    }
                }
            }
        });
    }

    public static synchronized void show(Activity activity, InAppNotificationModel model, IDialogCallback callback) {
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        if (model == null) {
            return;
        }

        InAppListener listener = model.listener;
        // A veto still tells the callback that no dialog was shown.
        if (listener != null && listener.beforeShow(model)) {
            DialogActivityManager.notifyDialogNotShow(callback);
            return;
        }

        InAppDialog oldInAppDialog = getCurrentDialog();

        if (oldInAppDialog != null && oldInAppDialog.isShowing()) {
            dismiss(oldInAppDialog, true);
            // With the activity cleared, destroying the old activity no longer dismisses anything
            // until the new pair is stored below.
            currentActivity = null;
        }

        // The callback is registered and onDialogShow is signalled before the view is created and
        // shown.
        DialogActivityManager.setDialogCallback(callback);
        NiuLogger.info("InAppNotification", "show(" + model.notificationId + ")");

        DialogActivityManager.onDialogShow();
        InAppDialog dialog = new InAppNotificationView(activity, model);
        dialog.show();

        if (listener != null) {
            listener.afterShow(activity, model);
        }

        currentDialog = new WeakReference<>(dialog);
        currentActivity = new WeakReference<>(activity);
    }

    private static InAppDialog getCurrentDialog() {
        if (currentDialog != null) {
            return currentDialog.get();
        }
        return null;
    }

    public static synchronized void dismiss(InAppDialog dialog, boolean animation) {
        if (dialog == null) {
            return;
        }

        NiuLogger.info("InAppNotification", "dismiss() isShowing = " + dialog.isShowing());

        // Dismissal runs only while the dialog reports showing. Errors thrown by the view are
        // logged and not rethrown.
        if (dialog.isShowing()) {
            try {
                if (animation) {
                    dialog.dismissAnimated();
                } else {
                    dialog.dismissImmediately();
                }
            } catch (Throwable throwable) {
                NiuLogger.error("InAppNotification", throwable.getMessage());
            }
        }
    }
}
