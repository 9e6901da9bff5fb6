/*
 * Runs a countdown on the main thread toward an absolute stop time on the synced TimeManager
 * clock. start() checks that clock and either finishes at once or posts the first message. Each
 * handled message computes the remaining millis, calls onTick and reposts itself until none
 * remain, then calls onFinish. Subclasses may change the interval or stop time inside the
 * callbacks and call start() again to chain another countdown.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.ug.sdk.niu.base.time.TimeManager;

/**
 * Countdown driven by the synced current time.
 */
public abstract class CountdownTimer {
    private long stopTimeInFuture;
    private long countdownInterval;
    private boolean cancelled = false;

    public CountdownTimer(long stopTimeInFuture, long countDownInterval) {
        this.stopTimeInFuture = stopTimeInFuture;
        this.countdownInterval = countDownInterval;
    }

    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }

    public void setStopTimeInFuture(long stopTimeInFuture) {
        this.stopTimeInFuture = stopTimeInFuture;
    }

    public long getStopTimeInFuture() {
        return stopTimeInFuture;
    }

    public final void cancel() {
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * 是否正在倒计时
     */
    public boolean isRunning() {
        // True only while a tick message is queued; inside onFinish nothing is queued, so it reads
        // false there.
        return !cancelled && handler.hasMessages(MSG);
    }

    public final synchronized CountdownTimer start() {
        handler.removeMessages(MSG);
        cancelled = false;
        long currentTime = TimeManager.getInstance().getCurrentTime();
        // A stop time at or before now finishes synchronously on the caller's thread instead of
        // through the handler.
        if (stopTimeInFuture <= currentTime) {
            onFinish(currentTime);
            return this;
        }
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished, long currentTime);

    public abstract void onFinish(long currentTime);

    private static final int MSG = 1;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                // This local holds the current synced time, and finalStopTime is the remaining
                // millis.
                long millisUntilFinished = TimeManager.getInstance().getCurrentTime();
                long finalStopTime = stopTimeInFuture - millisUntilFinished;

                if (finalStopTime <= 0) {
                    onFinish(millisUntilFinished);
                } else if (finalStopTime <= countdownInterval) {
                    onTick(finalStopTime, millisUntilFinished);

                    Message m = obtainMessage(MSG);
                    sendMessageDelayed(m, Math.min(finalStopTime, countdownInterval));
                } else {
                    onTick(finalStopTime, millisUntilFinished);

                    // Read after onTick, so an interval changed inside onTick already applies to
                    // this delay.
                    long delay = countdownInterval;

                    Message m = obtainMessage(MSG);
                    sendMessageDelayed(m, delay);
                }
            }
        }
    };
}
