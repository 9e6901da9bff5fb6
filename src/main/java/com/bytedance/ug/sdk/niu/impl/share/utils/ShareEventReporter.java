/*
 * Each static method builds a JSONObject of parameters for one share event and passes it to
 * EventLogger.logEvent with the same fixed extra arguments. A JSONException while building the
 * parameters is only printed, and that event is then not logged. The methods share no state and
 * can be called in any order.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.EventLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享事件埋点上报
 */
public class ShareEventReporter {
    /**
     * 上报分享图片或视频event
     * @param isVideo 是否为视频分享
     */
    public static void reportShareMedia(boolean isVideo, int token_type, String url){
        JSONObject logParam = new JSONObject();
        try {
            logParam.put("app_id", NiuSDKConfigManager.getInstance().getAppId());
            logParam.put("token_type", token_type);
            // 1 when url is null or empty and 0 otherwise, so missing URLs can be counted without
            // reading the url field.
            logParam.put("is_url_empty", TextUtils.isEmpty(url) ? 1 : 0);
            // isVideo picks both the event name and the url key: video_url goes with the video
            // event and image_url with the image event.
            if(isVideo){
                logParam.put("share_type", "video");
                logParam.put("video_url", url);
                EventLogger.logEvent("niu_share_video", 0, null, logParam, null, null);
            } else{
                logParam.put("share_type", "image");
                logParam.put("image_url", url);
                EventLogger.logEvent("niu_share_image", 0, null, logParam, null, null);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 上报分享完成环节
     * @param status 分享状态,0:success 1:failed 其他:cancel
     * @param failReason 失败原因
     * @param panelId 面板id
     */
    public static void reportShareComplete(int status, String failReason, String panelId, String method){
        JSONObject logParam = new JSONObject();
        try {
            // 0 maps to succeed and 1 to failed, and any other status, negative ones included, is
            // logged as cancel.
            logParam.put("status", status == 0 ? "succeed" : status == 1 ? "failed" : "cancel");
            // A null failReason, panelId or method is left out, because JSONObject.put with a null
            // value removes the key.
            logParam.put("fail_reason", failReason);
            logParam.put("panel_id", panelId);
            logParam.put("method", method);
            EventLogger.logEvent("niu_share_complete", 0, null, logParam, null, null);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 上报分享渠道点击，即执行分享动作埋点
     * @param channel 渠道
     * @param panelId 面板id
     */
    public static void reportShareClick(String channel, String panelId, int token_type){
        JSONObject logParam = new JSONObject();
        try {
            logParam.put("panel_id", panelId);
            logParam.put("channel", channel);
            logParam.put("token_type", token_type);
            EventLogger.logEvent("niu_share_click", 0, null, logParam, null, null);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 上报回流成功
     * @param method 方式
     */
    public static void reportBackflowSucceed(String method, int token_type,int hasInviteCode){
        JSONObject logParam = new JSONObject();
        try {
            logParam.put("method", method);
            logParam.put("token_type", token_type);
            // hasInviteCode is logged under is_hidden_code exactly as given, with no conversion.
            logParam.put("is_hidden_code", hasInviteCode);
            EventLogger.logEvent("niu_share_backflow_succeed", 0, null, logParam, null, null);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
