/*
 * Gson fills these fields from the JSON keys open_url, message and card_status; an absent key
 * leaves null or 0.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardStatusResponse implements Serializable {

    @SerializedName("open_url")
    public String openUrl;

    @SerializedName("message")
    public String message;

    @SerializedName("card_status")
    public int cardStatus;

}
