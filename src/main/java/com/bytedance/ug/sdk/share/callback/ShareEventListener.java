/*
 * Receives informational tips, and errors carrying an int code and a message.
 */
package com.bytedance.ug.sdk.share.callback;

public interface ShareEventListener {
    void onInfo(String tip);
    void onError(int errCode, String errMsg);
}
