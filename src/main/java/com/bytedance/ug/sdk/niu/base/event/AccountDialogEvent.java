/*
 * Carries an error code plus an optional title and content as a Parcelable event, so it can travel
 * in an Intent or Bundle between Android components. The error code is set at construction, while
 * title and content are set later through their setters.
 */
package com.bytedance.ug.sdk.niu.base.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户登录界面触发的事件
 */

public class AccountDialogEvent implements Parcelable {

    private int mErrorCode;
    private String mTitle;
    private String mContent;

    public AccountDialogEvent(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, then title, then content) must match the read order in the Parcel
        // constructor, or the fields come back swapped or garbled.
        dest.writeInt(this.mErrorCode);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
    }

    protected AccountDialogEvent(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mTitle = in.readString();
        this.mContent = in.readString();
    }

    /**
     * Android requires a public static CREATOR for a Parcelable; it rebuilds instances through the
     * protected Parcel constructor.
     */
    public static final Creator<AccountDialogEvent> CREATOR = new Creator<AccountDialogEvent>() {
        @Override
        public AccountDialogEvent createFromParcel(Parcel source) {
            return new AccountDialogEvent(source);
        }

        @Override
        public AccountDialogEvent[] newArray(int size) {
            return new AccountDialogEvent[size];
        }
    };
}
