/*
 * Host environment contract: registers handlers for named events, sends events with JSON data,
 * opens a share with title, extra JSON and image and video URL lists, and logs a status at an int
 * level.
 */
package com.bytedance.ug.sdk.share.api;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareHandlerInfo;

import java.util.List;

import org.json.JSONObject;

public interface ShareEnvironment {
    void registerHandler(String event, ShareHandlerInfo handler);
    void sendEvent(String event, JSONObject data);
    void openShare(Context context, String title, JSONObject extra, List<String> imageUrls, List<String> videoUrls);
    void logStatus(int level, String message, String extra);
}
