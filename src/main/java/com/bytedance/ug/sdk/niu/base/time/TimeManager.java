package com.bytedance.ug.sdk.niu.base.time;

import android.os.SystemClock;

import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;

/**
 * Server clock in ms. Each Niu response's X-Bdn-Timestamp anchors it to the elapsed-realtime of
 * the request. Until the first response of a run, the offset to the wall clock stored by the last
 * run is used; with neither, the time is 0 (unknown).
 */
public class TimeManager {

    private static final String TAG = "TimeManager";

    /**
     * A new server time further than this from the kept clock counts as a jump.
     */
    private static final long JUMP_THRESHOLD_MS = 10_000L;

    private static volatile TimeManager sInstance;

    private long mServerTime;

    private long mElapsedAtServerTime;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        if (sInstance == null) {
            synchronized (TimeManager.class) {
                if (sInstance == null) {
                    sInstance = new TimeManager();
                }
            }
        }
        return sInstance;
    }

    public static TimeManager inst() {
        return getInstance();
    }

    /**
     * @param serverTime   the server's time in ms; 0 or less is ignored
     * @param requestElapsed SystemClock.elapsedRealtime() when the request was sent
     */
    public void updateTime(long serverTime, long requestElapsed) {
        if (serverTime <= 0) {
            return;
        }
        long diff;
        synchronized (this) {
            long kept = mServerTime > 0 ? mServerTime + (requestElapsed - mElapsedAtServerTime) : 0;
            diff = kept > 0 ? serverTime - kept : 0;
            mServerTime = serverTime;
            mElapsedAtServerTime = requestElapsed;
        }
        long wallAtRequest = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - requestElapsed);
        NiuLocalStorage.setTimeInterval(serverTime - wallAtRequest);
        NiuLocalStorage.setLastServerTime(serverTime);
        if (Math.abs(diff) > JUMP_THRESHOLD_MS) {
            NiuLogger.i(TAG, "server time jumped by " + diff + " ms");
            NiuEventBus.post(new TimeJumpEvent(diff));
        }
    }

    public long getCurrentTime() {
        synchronized (this) {
            if (mServerTime > 0) {
                return mServerTime + (SystemClock.elapsedRealtime() - mElapsedAtServerTime);
            }
        }
        if (NiuLocalStorage.getLastServerTime() > 0) {
            return System.currentTimeMillis() + NiuLocalStorage.getTimeInterval();
        }
        return 0;
    }

    public long getCurrentTimeMs() {
        return getCurrentTime();
    }

    public long getCurrentTimeMillis() {
        return getCurrentTime();
    }

    public long currentTimeMillis() {
        return getCurrentTime();
    }

    public long getServerTime() {
        return getCurrentTime();
    }
}
