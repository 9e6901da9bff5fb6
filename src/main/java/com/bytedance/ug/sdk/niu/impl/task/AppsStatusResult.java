/*
 * Gson reply model whose only field, "message", is parsed into the message type that task
 * responses use.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to niu/task/ack_install/.
 */
public class AppsStatusResult {
    @SerializedName("message")
    private TaskResponse.MessageBean message;

    public TaskResponse.MessageBean getMessage() {
        return message;
    }
}
