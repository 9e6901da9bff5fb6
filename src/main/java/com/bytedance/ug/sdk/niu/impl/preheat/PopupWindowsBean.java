/*
 * Holds one popup-window poll reply: the list of windows to offer and the server's suggested delay
 * in seconds before the next poll. Gson fills it from JSON by the serialized names, and the
 * Parcelable code lets it travel inside a Bundle or an Intent.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowsBean implements Parcelable {

    @SerializedName("popup_windows")
    public List<PreHeatWindowBean> windowsBeans;

    @SerializedName("next_req_interval")
    public int nextReqInterval;

    /**
     * Reads fields in exactly the order writeToParcel writes them, the interval first and then the
     * list. Changing one side without the other corrupts every field after the change.
     */
    protected PopupWindowsBean(Parcel in) {
        nextReqInterval = in.readInt();
        windowsBeans = new ArrayList<>();
        in.readList(windowsBeans, PreHeatWindowBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nextReqInterval);
        dest.writeList(windowsBeans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PopupWindowsBean> CREATOR = new Creator<PopupWindowsBean>() {
        @Override
        public PopupWindowsBean createFromParcel(Parcel in) {
            return new PopupWindowsBean(in);
        }

        @Override
        public PopupWindowsBean[] newArray(int size) {
            return new PopupWindowsBean[size];
        }
    };

    @Override
    public String toString() {
        return "PopupWindowsBean{" + "windowsBeans=" + windowsBeans + ", nextReqInterval=" + nextReqInterval + '}';
    }
}
