/*
 * Holds a start and end time that Gson fills from the "start_time" and "end_time" JSON keys, and
 * that can be passed between Android components as a Parcelable.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskTimeSetting implements Parcelable {

    /**
     * Nothing checks that end_time comes after start_time, and a key missing from the JSON leaves
     * its field at 0.
     */
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("start_time")
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public TaskTimeSetting() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // End is written before start, and the Parcel constructor reads them back in that same
        // order, so the two methods must change together.
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
    }

    protected TaskTimeSetting(Parcel in) {
        this.endTime = in.readLong();
        this.startTime = in.readLong();
    }

    public static final Creator<TaskTimeSetting> CREATOR = new Creator<TaskTimeSetting>() {
        @Override
        public TaskTimeSetting createFromParcel(Parcel source) {
            return new TaskTimeSetting(source);
        }

        @Override
        public TaskTimeSetting[] newArray(int size) {
            return new TaskTimeSetting[size];
        }
    };
}
