/*
 * Holds the token returned by the apply_token request, which Gson reads from the "niu_act_token"
 * field. It is Parcelable so it can be passed between Android components.
 */
package com.bytedance.ug.sdk.niu.base.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceTokenBean implements Parcelable {

    @SerializedName("niu_act_token")
    String token;

    public DeviceTokenBean(){
        super();
    }

    /**
     * Reads back the single string that writeToParcel writes. Any added field must be written and
     * read in the same order in both methods.
     */
    protected DeviceTokenBean(Parcel source) {
        token = source.readString();
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<DeviceTokenBean> CREATOR = new Creator<DeviceTokenBean>() {
        @Override
        public DeviceTokenBean createFromParcel(Parcel source) {
            return new DeviceTokenBean(source);
        }

        @Override
        public DeviceTokenBean[] newArray(int size) {
            return new DeviceTokenBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }

    @Override
    public String toString() {
        return "DeviceTokenBean{" +
                "mToken='" + token + '\'' +
                '}';
    }
}
