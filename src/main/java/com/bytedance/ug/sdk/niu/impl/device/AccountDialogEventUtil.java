/*
 * Builds the JSON parameters for the account pop show and click events and for the token check
 * event, sends each one through NiuEventReporter and logs it at debug level. A failure while
 * filling the JSON is only logged, and the event is still sent with whatever fields were added.
 */
package com.bytedance.ug.sdk.niu.impl.device;

import com.bytedance.ug.sdk.niu.base.log.NiuEventReporter;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import org.json.JSONObject;

/**
 * 账号相关弹窗事件上报工具类
 */
public class AccountDialogEventUtil {
    private static final String TAG="AccountDialogEventUtil";
    /***
     * 弹窗展示
     * @param popName
     */
    public static void sendShowEvent(String popName){
        JSONObject params = new JSONObject();
        try {
            params.put("pop_name",popName);
        } catch (Throwable e) {
            NiuLogger.debug(TAG,e.getMessage());
        }
        NiuEventReporter.onEvent("niu_plan_account_related_pop_show", params);
        NiuLogger.debug(TAG,"sendShowEvent() EventName = niu_plan_account_related_pop_show; params = " + params.toString());
    }

    /***
     * 弹窗点击
     * @param popName
     */
    public static void sendClickEvent(String popName,int result){
        // The dialogs in this package pass result 0 for the close icon and 1 for the confirm
        // button.
        JSONObject params = new JSONObject();
        try {
            params.put("pop_name",popName);
            params.put("result",result);
        } catch (Throwable e) {
            NiuLogger.debug(TAG,e.getMessage());
        }
        NiuEventReporter.onEvent("niu_plan_account_related_pop_click", params);
        NiuLogger.debug(TAG,"sendClickEvent() EventName = niu_plan_account_related_pop_click; params = " + params.toString());
    }


    /**
     * Called from DeviceDialogManager.handleFromSchema with the aid and device token parsed from
     * the schema (from_aid defaults to 0) and with this app's id and token.
     */
    public static void sendTokenCheckEvent(int fromAid, int curAid,
                                            String fromToken, String curToken){
        JSONObject params = new JSONObject();
        // Null tokens become empty strings so the keys are always present, because JSONObject.put
        // removes a key when given null.
        fromToken = fromToken != null ? fromToken : "";
        curToken = curToken != null ? curToken : "";
        try {
            params.put("niu_from_aid",fromAid);
            params.put("niu_cur_aid",curAid);
            params.put("niu_from_token",fromToken);
            params.put("niu_cur_token",curToken);
        } catch (Throwable e) {
            NiuLogger.debug(TAG,e.getMessage());
        }
        NiuEventReporter.onEvent("niu_plan_token_check", params);
        NiuLogger.debug(TAG,"sendTokenCheckEvent() EventName = niu_plan_token_check; params = " + params.toString());
    }
}
