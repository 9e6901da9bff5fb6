/*
 * Gson binds the JSON key msg to message, which stays null when the key is absent.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import com.google.gson.annotations.SerializedName;

public class MsgResponse {

    @SerializedName(value = "msg")
    public String message;

}
