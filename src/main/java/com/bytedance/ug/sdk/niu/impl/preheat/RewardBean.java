/*
 * A single reward with a type string and a float amount. PopupWindowsManager treats type rmb
 * specially and passes instances as Parcelables in dialog bundles.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardBean implements Parcelable {
    @SerializedName("type")
    public String type;
    @SerializedName("amount")
    public float amount;

    /**
     * Reads type and then amount, matching writeToParcel. The float comes back unchanged after the
     * round trip.
     */
    protected RewardBean(Parcel in) {
        type = in.readString();
        amount = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeFloat(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardBean> CREATOR = new Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel in) {
            return new RewardBean(in);
        }

        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };

    @Override
    public String toString() {
        return "RewardBean{" + "type='" + type + '\'' + ", amount=" + amount + '}';
    }
}
