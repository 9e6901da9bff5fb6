/*
 * Gson-mapped reply envelope: BaseCallback treats errNo 0 with non-null data as success, and other
 * codes carry errTips as the message.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.google.gson.annotations.SerializedName;

public class NiuResponse<T> {
    @SerializedName("err_no")
    public int errNo;
    @SerializedName("err_tips")
    public String errTips;
    @SerializedName("data")
    public T data;
    @SerializedName("common")
    public NiuCommonData common;
}
