/*
 * Gson model of the server's reply to a card-time upload: the acknowledged time, the next report
 * interval, the card count, and an optional message or popup window. TaskTimerCardManager reads
 * the interval, card count, message and popup; currentAckedTime shows up only in toString().
 */
package com.bytedance.ug.sdk.niu.impl.task;

import com.bytedance.ug.sdk.niu.impl.preheat.PreHeatWindowBean;
import com.google.gson.annotations.SerializedName;

public class TaskTimerCardResponse {
    @SerializedName("current_acked_time")
    private int currentAckedTime;

    /**
     * Measured in seconds; the manager ignores values of zero or below.
     */
    @SerializedName("ack_interval")
    private int ackIntervalSec;

    @SerializedName("card_times")
    private int cardTimes;

    @SerializedName("message")
    private MessageBean message;

    @SerializedName("popup_window")
    private PreHeatWindowBean popupWindow;

    public int getAckIntervalSec() {
        return ackIntervalSec;
    }

    public int getCardTimes() {
        return cardTimes;
    }

    public MessageBean getMessage() {
        return message;
    }

    public PreHeatWindowBean getPopupWindow() {
        return popupWindow;
    }

    @Override
    public String toString() {
        return "TaskTimerCardResponse{" +
                "current_acked_time=" + currentAckedTime +
                ", ack_interval=" + ackIntervalSec +
                ", card_times=" + cardTimes +
                ", message=" + message +
                ", popupWindow=" + popupWindow +
                '}';
    }

    /**
     * Popup text: if the title or description is non-empty it is queued as a popup, with url used
     * as its schema.
     */
    public static class MessageBean {
        @Override
        public String toString() {
            return "MessageBean{" +
                    "desc='" + description + '\'' +
                    ", icon_url='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        @SerializedName("desc")
        private String description;

        @SerializedName("icon_url")
        private String iconUrl;

        @SerializedName("title")
        private String title;

        @SerializedName("url")
        private String url;

        public String getDescription() {
            return description;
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
