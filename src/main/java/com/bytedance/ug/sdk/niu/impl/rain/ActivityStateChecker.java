/*
 * Posts a delayed task on the main thread that finishes an activity if it is still alive when the
 * task runs. A weak reference keeps the pending task from holding the activity. One shared
 * instance is created lazily through the holder class.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import java.lang.ref.WeakReference;

/**
 * Closes a dialog activity left open behind the page it jumped to.
 */
public class ActivityStateChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final class Holder {
        private static final ActivityStateChecker INSTANCE = new ActivityStateChecker();
    }

    public static ActivityStateChecker getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isActivityFinishing(Activity activity) {
        // Null counts as finishing, so a caller can pass an activity that is already gone and
        // nothing will be finished.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * After delayMs, finishes the activity unless it is already finishing.
     */
    public void checkDelayed(final String from, Activity activity, long delayMs) {
        // Weak, so the posted task does not keep the activity alive during the delay; if the
        // activity has been collected, get() returns null and the check does nothing.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity target = ref.get();
                if (!isActivityFinishing(target)) {
                    NiuLogger.info("ActivityStateChecker", from + ": finish " + target.getClass().getSimpleName());
                    target.finish();
                }
            }
        }, delayMs);
    }
}
