/*
 * Click listener that passes a click on to onDebouncedClick only if more than intervalMillis (500
 * ms of elapsedRealtime) has passed since the last click it passed on.
 */
package com.bytedance.ug.sdk.niu.impl.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    final long defaultIntervalMillis = 500; // 默认间隔 0.5 秒

    private long lastClickTime;
    private long intervalMillis = defaultIntervalMillis;

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime, so taps inside the window are dropped without
        // extending it; e.g. after a click accepted at t, a tap at t+300 is ignored and a tap at
        // t+600 is accepted because 600 > 500.
        if (currentClickTime - lastClickTime > intervalMillis) {
            lastClickTime = currentClickTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
