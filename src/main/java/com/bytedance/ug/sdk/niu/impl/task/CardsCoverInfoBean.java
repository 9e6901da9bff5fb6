/*
 * Holds the server reply for the cards cover request: whether the pop-up was already shown, a
 * collection status string and an optional nested cover with a title and sponsor id. Gson fills
 * the fields through the SerializedName keys. Both classes implement Parcelable so the object can
 * pass through a Parcel, and each class reads its fields back in the same order its writeToParcel
 * writes them.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardsCoverInfoBean implements Parcelable {
    /**
     * Has the pop-up window been displayed
     */
    @SerializedName("has_popped")
    public boolean hasPopped;
    /**
     * Collection status
     */
    @SerializedName("collection_status")
    public String collectionStatus;
    /**
     * Cover information
     */
    @SerializedName("cover_info")
    public CoverInfoBean coverInfo;

    static class CoverInfoBean implements Parcelable {

        @SerializedName("title")
        public String title;
        @SerializedName("sponsor_id")
        public String sponsorId;

        /**
         * Reads title then sponsorId, the order writeToParcel writes them; swapping either side
         * would put each value in the other field.
         */
        protected CoverInfoBean(Parcel in) {
            title = in.readString();
            sponsorId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(sponsorId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CoverInfoBean> CREATOR = new Creator<CoverInfoBean>() {
            @Override
            public CoverInfoBean createFromParcel(Parcel in) {
                return new CoverInfoBean(in);
            }

            @Override
            public CoverInfoBean[] newArray(int size) {
                return new CoverInfoBean[size];
            }
        };

        @Override
        public String toString() {
            return "CoverInfoBean{" +
                    "title='" + title + '\'' +
                    ", sponsorId='" + sponsorId + '\'' +
                    '}';
        }
    }

    /**
     * Mirrors writeToParcel field by field: the boolean as an int, then the status string, then
     * the nested cover.
     */
    protected CardsCoverInfoBean(Parcel in) {
        // The boolean travels as an int, 1 for true and 0 for false, so any other value reads back
        // as false.
        hasPopped = in.readInt() == 1;
        collectionStatus = in.readString();
        // The nested type's class loader lets the Parcel build CoverInfoBean through its CREATOR;
        // a null cover written by writeParcelable reads back as null.
        coverInfo = in.readParcelable(CoverInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasPopped ? 1 : 0);
        dest.writeString(collectionStatus);
        dest.writeParcelable(coverInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardsCoverInfoBean> CREATOR = new Creator<CardsCoverInfoBean>() {
        @Override
        public CardsCoverInfoBean createFromParcel(Parcel in) {
            return new CardsCoverInfoBean(in);
        }

        @Override
        public CardsCoverInfoBean[] newArray(int size) {
            return new CardsCoverInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "CardsCoverInfoBean{" +
                "hasPopped=" + hasPopped +
                ", collectionStatus='" + collectionStatus + '\'' +
                ", coverInfoBean=" + coverInfo +
                '}';
    }
}
