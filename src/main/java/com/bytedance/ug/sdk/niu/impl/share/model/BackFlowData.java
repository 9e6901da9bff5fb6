/*
 * Plain holder of backflow fields that travels between components as a Parcelable. writeToParcel
 * writes the fields in one fixed order, the Parcel constructor reads them back in that same order,
 * and CREATOR rebuilds instances from a parcel.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a recognised share token brings back, handed to its backflow dialog in the intent.
 */
public class BackFlowData implements Parcelable {
    public int tokenType;
    public String title;
    public String desc;
    public String buttonText;
    public String openUrl;
    public String showType;
    public String sharePlatform;
    public String shareStrategy;
    public long shareId;
    public long timeDelta;
    public int[] cardIds;
    public int cardStatus;
    public int inviteMultiStatus;
    public String inviterData;
    public String douyinTaskToken;

    public BackFlowData() {
    }

    /**
     * Reads must match writeToParcel field for field and type for type. A new field must go at the
     * same position in both methods, or every later field is read from the wrong bytes.
     */
    protected BackFlowData(Parcel in) {
        tokenType = in.readInt();
        title = in.readString();
        desc = in.readString();
        buttonText = in.readString();
        openUrl = in.readString();
        showType = in.readString();
        sharePlatform = in.readString();
        shareStrategy = in.readString();
        shareId = in.readLong();
        timeDelta = in.readLong();
        // createIntArray pairs with writeIntArray, which writes the length first, so a null
        // cardIds comes back as null.
        cardIds = in.createIntArray();
        cardStatus = in.readInt();
        inviteMultiStatus = in.readInt();
        inviterData = in.readString();
        douyinTaskToken = in.readString();
    }

    /**
     * A token that carries a task token for the lite app is a task backflow.
     */
    public boolean isDouyinTask() {
        // Null and an empty token both count as not a task.
        return !TextUtils.isEmpty(douyinTaskToken);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tokenType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(buttonText);
        dest.writeString(openUrl);
        dest.writeString(showType);
        dest.writeString(sharePlatform);
        dest.writeString(shareStrategy);
        dest.writeLong(shareId);
        dest.writeLong(timeDelta);
        dest.writeIntArray(cardIds);
        dest.writeInt(cardStatus);
        dest.writeInt(inviteMultiStatus);
        dest.writeString(inviterData);
        dest.writeString(douyinTaskToken);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<BackFlowData> CREATOR = new Creator<BackFlowData>() {
        @Override
        public BackFlowData createFromParcel(Parcel in) {
            return new BackFlowData(in);
        }

        @Override
        public BackFlowData[] newArray(int size) {
            return new BackFlowData[size];
        }
    };
}
