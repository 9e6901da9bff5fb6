/*
 * Holds a start and an end time, both 0 until set.
 */
package com.bytedance.ug.sdk.share.api.model;

/**
 * A window of a video in milliseconds.
 */
public class VideoTimeRange {
    /**
     * Nothing here checks that start comes before end or that either is positive.
     */
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
