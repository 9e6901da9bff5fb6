package com.bytedance.ug.sdk.niu.base.time;

/**
 * Posted when a server time disagrees with the clock TimeManager kept: intervalDiff is the
 * server time minus the kept time, in ms.
 */
public class TimeJumpEvent {

    public final long intervalDiff;

    public TimeJumpEvent(long intervalDiff) {
        this.intervalDiff = intervalDiff;
    }
}
