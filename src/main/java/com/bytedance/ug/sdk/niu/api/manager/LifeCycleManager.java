/*
 * Registers itself once with the Application and counts started and resumed activities. When the
 * started count goes from 0 to 1, each listener gets onEnterForeground, and when it falls back to
 * 0, each gets onEnterBackground. Every destroyed activity is relayed to all listeners. The top
 * activity is held weakly and taken from the newest created or resumed activity.
 */
package com.bytedance.ug.sdk.niu.api.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host's activities: the top one, foreground and background.
 */
public class LifeCycleManager implements Application.ActivityLifecycleCallbacks {

    public interface AppLifecycleCallback {
        void onEnterForeground();

        void onEnterBackground();

        void onActivityDestroyed(Activity activity);
    }

    private static final LifeCycleManager INSTANCE = new LifeCycleManager();

    /**
     * Copy-on-write, so a listener added during a dispatch doesn't disturb the loop, which sees
     * the list as it was.
     */
    private final CopyOnWriteArrayList<AppLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Weak, so keeping the top activity here doesn't stop it from being collected; getTopActivity
     * may then answer null.
     */
    private WeakReference<Activity> topActivity;
    private Application application;
    private int startedCount;
    private int resumedCount;
    /**
     * Set on the first foreground entry and never cleared.
     */
    private boolean firstFocus;

    private LifeCycleManager() {
    }

    public static LifeCycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Ignoring a second init, even with another application, keeps the callbacks registered
        // once; a second registration would count every start and stop twice.
        if (this.application != null || application == null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addLifecycleCallback(AppLifecycleCallback callback) {
        // Null and an already added, equal listener are skipped.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isVisible() {
        return resumedCount > 0;
    }

    /**
     * True once the app has been in the foreground.
     */
    public boolean isFirstFocus() {
        return firstFocus;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Moving from activity A to activity B starts B before A stops, so the count goes 1, 2, 1
        // and neither a background nor a foreground event fires.
        if (startedCount == 1) {
            firstFocus = true;
            for (AppLifecycleCallback callback : callbacks) {
                callback.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount = Math.max(0, resumedCount - 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0: a stop with the count already at 0 leaves it at 0 and still sends
        // onEnterBackground to each listener.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            for (AppLifecycleCallback callback : callbacks) {
                callback.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current top one, compared by identity.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
        for (AppLifecycleCallback callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
