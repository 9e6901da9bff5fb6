/*
 * One popup entry from the poll reply. It carries a numeric task id that PopupWindowsManager
 * switches on to pick a dialog, plus display strings, an optional reward list, and an extra JSON
 * string from which an expire_time may be read. Gson fills it by the serialized names, and the
 * Parcelable code lets it travel inside a Bundle.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PreHeatWindowBean implements Parcelable {
    @SerializedName("task_id")
    public int taskId;
    @SerializedName("title")
    public String title;
    @SerializedName("rewards")
    public List<RewardBean> rewards;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("url")
    public String url;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("action_desc")
    public String actionDesc;
    @SerializedName("extra")
    public String extra;

    /**
     * The parcel order is taskId, then title, subTitle, url, iconUrl, actionDesc and extra, then
     * the reward list. This differs from the order the fields are declared in. This constructor
     * and writeToParcel must keep the same sequence, or every later field is read wrongly.
     */
    protected PreHeatWindowBean(Parcel in) {
        taskId = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        iconUrl = in.readString();
        actionDesc = in.readString();
        extra = in.readString();
        rewards = new ArrayList<>();
        in.readList(rewards, RewardBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
        dest.writeString(iconUrl);
        dest.writeString(actionDesc);
        dest.writeString(extra);
        dest.writeList(rewards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreHeatWindowBean> CREATOR = new Creator<PreHeatWindowBean>() {
        @Override
        public PreHeatWindowBean createFromParcel(Parcel in) {
            return new PreHeatWindowBean(in);
        }

        @Override
        public PreHeatWindowBean[] newArray(int size) {
            return new PreHeatWindowBean[size];
        }
    };

    @Override
    public String toString() {
        return "PreHeatWindowsBean{" + "taskId=" + taskId + ", title='" + title + '\'' + ", subTitle='" + subTitle + '\'' + ", url='" + url + '\'' + ", iconUrl='" + iconUrl + '\'' + ", actionDesc='" + actionDesc + '\'' + ", extra='" + extra + '\'' + ", rewardBean=" + rewards + '}';
    }
}
