/*
 * Holds the "common" block the server attaches to a NiuResponse, filled by Gson through the
 * SerializedName keys, and lets it be passed between components as a Parcelable. The nested
 * PassportMessage carries the account dialog title and content that BaseCallback reads during the
 * preheat period.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NiuCommonData implements Parcelable {
    @SerializedName("niu_base")
    public String niuBase;
    @SerializedName("niu_data")
    public String niuData;
    @SerializedName("niu_act_hash")
    public String niuActHash;
    @SerializedName("is_login")
    public boolean isLogin;
    @SerializedName("route_id")
    public long routeId;
    @SerializedName("route_domain")
    public String routeDomain;
    @SerializedName("niu_settings_version")
    public int niuSettingsVersion;

    /**
     * 账号相关弹窗的标题与内容
     */
    @SerializedName("passport_message")
    public PassportMessage passportMessage;


    /**
     * Title and content are private with getters only, so they are set by Gson or the Parcel
     * constructor, not by callers.
     */
    public static class PassportMessage implements Parcelable {

        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads title then content, so both sides must keep this order.
            dest.writeString(this.title);
            dest.writeString(this.content);
        }

        public PassportMessage() {
        }

        protected PassportMessage(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
        }

        public static final Creator<PassportMessage> CREATOR = new Creator<PassportMessage>() {
            @Override
            public PassportMessage createFromParcel(Parcel source) {
                return new PassportMessage(source);
            }

            @Override
            public PassportMessage[] newArray(int size) {
                return new PassportMessage[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from declaration order (niuData before niuBase) and must stay
     * identical, field by field, to the read order in the Parcel constructor, or every later value
     * is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.niuData);
        dest.writeString(this.niuBase);
        dest.writeString(this.niuActHash);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isLogin ? (byte) 1 : (byte) 0);
        dest.writeLong(this.routeId);
        dest.writeString(this.routeDomain);
        // writeParcelable accepts a null passportMessage, and the matching readParcelable then
        // returns null.
        dest.writeParcelable(this.passportMessage, flags);
        dest.writeInt(this.niuSettingsVersion);
    }

    public NiuCommonData() {
    }

    protected NiuCommonData(Parcel in) {
        this.niuData = in.readString();
        this.niuBase = in.readString();
        this.niuActHash = in.readString();
        this.isLogin = in.readByte() != 0;
        this.routeId = in.readLong();
        this.routeDomain = in.readString();
        // PassportMessage's class loader is passed so its CREATOR can be found during
        // unmarshalling.
        this.passportMessage = in.readParcelable(PassportMessage.class.getClassLoader());
        this.niuSettingsVersion = in.readInt();
    }

    public static final Creator<NiuCommonData> CREATOR = new Creator<NiuCommonData>() {
        @Override
        public NiuCommonData createFromParcel(Parcel source) {
            return new NiuCommonData(source);
        }

        @Override
        public NiuCommonData[] newArray(int size) {
            return new NiuCommonData[size];
        }
    };
}
