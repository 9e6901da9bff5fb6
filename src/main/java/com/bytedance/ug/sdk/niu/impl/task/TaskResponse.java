/*
 * Holds the server's reply to a gold-time upload, which Gson fills through the SerializedName
 * keys; TaskTimerGoldManager reads ack_interval as the next upload threshold, gold as the value
 * sent to observers, and message as popup text.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import com.google.gson.annotations.SerializedName;

public class TaskResponse {

    /**
     * Seconds. Only a value above zero replaces the upload interval, so a reply without this key
     * leaves 0 here and keeps the old threshold.
     */
    @SerializedName("ack_interval")
    private int ackInterval;
    @SerializedName("gold")
    private int gold;
    @SerializedName("message")
    private MessageBean message;

    public int getAckInterval() {
        return ackInterval;
    }

    public int getGold() {
        return gold;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {
        @SerializedName("desc")
        private String desc;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
