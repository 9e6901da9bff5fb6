/*
 * Builds analytics events for the Niu campaign UI. Each event is a JSON object sent under a fixed
 * event name, almost always through NiuAppLog.onEvent. reportDarkModeEvent alone sends through a
 * caller-supplied INiuSDKEventConfig instead. Every method is static and keeps no state, creating
 * a new JSONObject per call. Share, code-find and back-flow events derive activity_name from a
 * numeric dialog style through getActivityName. JSON errors are logged or printed and never stop
 * the event: the puts sit in a try block before the send, so a failure only drops the keys not yet
 * added.
 */
package com.bytedance.ug.sdk.niu.impl.event;

import android.Manifest;
import android.content.Context;

import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager;
import com.bytedance.ug.sdk.niu.api.config.INiuSDKEventConfig;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuAppLog;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class NiuEventReporter {

    public static void reportDarkModeEvent(Context ctx, INiuSDKEventConfig niuSDKEventConfig) {
        // The payload is built even when the config is null; in that case it is simply not sent.
        // The version code and name are fixed literals in this method, not read from the build.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("niu_is_dark_mode", NameMatcher.isDarkMode(ctx));
            jsonObject.put("params_for_special", "niu_plan");
            jsonObject.put("niu_sdk_version_code", 230016);
            jsonObject.put("niu_sdk_version_name", "2.3.0-rc.16-niu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (niuSDKEventConfig != null) {
            // The object goes to the config's onAppLogEvent callback rather than to NiuAppLog, so
            // it is reported only if the host implements that callback.
            niuSDKEventConfig.onAppLogEvent("niu_plan_dark_mode", jsonObject);
        }
    }

    /**
     * 预约泡泡展示
     */
    public static void reportAppointmentPopShow() {
        // This event has an empty payload, so the event name alone identifies it.
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_activity_appointment_pop_show", jsonObject);
    }

    /**
     * 预约泡泡点击
     */
    public static void reportAppointmentPopClick() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_activity_appointment_pop_click", jsonObject);
    }


    /**
     * 预约结果泡泡展示
     */
    public static void reportAppointmentResultPopShow(String result, String error_msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's org.json removes the key when put gets a null value. A null result or
            // error_msg is therefore simply absent from the payload rather than sent as JSON null.
            jsonObject.put("result", result);
            jsonObject.put("error_msg", error_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_activity_appointment_result_pop_show", jsonObject);
    }

    /**
     * 瞅一眼，红包弹窗显示时打点
     */
    public static void reportFirstGlanceRedPacketPopShow() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_first_glance_redpacket_pop_show", jsonObject);
    }

    /**
     * 瞅一眼，红包弹窗点击时打点
     */
    public static void reportFirstGlanceRedPacketPopClick() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_first_glance_redpacket_pop_click", jsonObject);
    }

    /**
     * 瞅一眼，金币弹窗展示
     */
    public static void reportFirstGlanceCoinPopShow() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_first_glance_coin_pop_show", jsonObject);

    }

    /**
     * 瞅一眼，金币弹窗点击
     */
    public static void reportFirstGlanceCoinPopClick(String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null result sends the click event with no result key at all.
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_first_glance_coin_pop_click", jsonObject);
    }

    /**
     * 点去领卡
     */
    public static void reportToGetCardClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            // enter_from is hard-coded to first_glance, so every call is tagged the same way
            // whatever screen triggered it.
            jsonObject.put("enter_from", "first_glance");
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_to_get_card_click", jsonObject);
    }

    /**
     * 瞅一眼，红包内页展示时打点
     */
    public static void reportFirstGlanceRedPacketInsidePageShow(String result, int errorCode, String error_msg, String redpacket_type, String red_packet_amount) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Chained puts stop at the first exception, so keys after a failing one would be
            // missing while the event is still sent. The int errorCode is always written as a
            // number, for example 0 becomes error_code 0.
            jsonObject.put("result", result).put("error_code", errorCode)
                    .put("error_msg", error_msg).put("redpacket_type", redpacket_type)
                    .put("red_packet_amount", red_packet_amount);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_first_glance_redpacket_insidepage_show", jsonObject);
    }

    /**
     * 瞅一眼，红包弹窗点击试一试时打点
     */
    public static void reportFirstGlanceRedPacketTryClick() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_first_glance_redpacket_try_click", jsonObject);
    }

    /**
     * 红包雨预约弹窗展示时打点
     *
     * @param rainHour 红包雨场次
     */
    public static void reportRedPacketRainReservationShow(int rainHour) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The rainHour argument is sent under the key rain_id. reservation_type is fixed to
            // pop for both this show event and the matching click event.
            jsonObject.put("rain_id", rainHour).put("reservation_type", "pop");
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_red_packet_rain_reservation_show", jsonObject);
    }

    /**
     * 红包雨弹窗预约点击时打点
     *
     * @param rainHour 红包雨场次
     */
    public static void reportRedPacketRainReservationClick(int rainHour) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same payload as the reservation show event, so a show and a click for one rain carry
            // identical fields.
            jsonObject.put("rain_id", rainHour).put("reservation_type", "pop");
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_red_packet_rain_reservation_click", jsonObject);
    }

    /**
     * 红包雨弹窗预约成功时打点
     */
    public static void reportRedPacketRainReservationSucceed() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the show and click events, success carries no rain_id, only the fixed
            // reservation_type.
            jsonObject.put("reservation_type", "pop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_red_packet_rain_reservation_succeed", jsonObject);
    }

    /**
     * 广告曝光打点
     */
    public static void reportAdShow(int sponsor_id, String position) {
        JSONObject jsonObject = new JSONObject();
        try {
            // sponsor_id is written as a number; a null position leaves that key out.
            jsonObject.put("sponsor_id", sponsor_id).put("position", position);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_ad_show", jsonObject);
    }

    /**
     * 牛信显示埋点
     *
     * @param name_num         显示的牛信名字
     * @param douyin_user_type 用户类型
     */
    public static void reportLetterShow(String name_num, String douyin_user_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Parameters are renamed on the way out: name_num is sent as letter_name and the
            // user-type argument as douyin_status. reportLetterClick uses the same mapping.
            jsonObject.put("letter_name", name_num).put("douyin_status", douyin_user_type);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_letter_show", jsonObject);
    }

    /**
     * 牛信点击
     *
     * @param name_num         显示的牛信名字
     * @param douyin_user_type 用户类型
     */
    public static void reportLetterClick(String name_num, String douyin_user_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("letter_name", name_num).put("douyin_status", douyin_user_type);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_letter_click", jsonObject);
    }

    /**
     * 红包雨弹窗显示时打点
     *
     * @param rainHour 红包雨场次
     */
    public static void reportRedPacketRainPopShow(int rainHour, boolean isCount, String pop_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // pop_status is derived from isCount: true gives count_down and false gives enter. For
            // example, rainHour 20 with isCount false and pop_name "a" yields rain_id 20, pop_name
            // a, pop_status enter.
            jsonObject.put("rain_id", rainHour).put("pop_name", pop_name).put("pop_status", isCount ? "count_down" : "enter");
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_red_packet_rain_pop_show", jsonObject);
    }


    /**
     * 红包雨弹窗点击时打点
     *
     * @param rainHour 红包雨场次
     */
    public static void reportRedPacketRainPopClick(int rainHour, boolean isCount, String button_name, String pop_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same fields as the pop show event plus button_name. Show and click rows for one
            // popup therefore share rain_id, pop_name and pop_status.
            jsonObject.put("rain_id", rainHour).put("pop_name", pop_name).put("button_name", button_name).put("pop_status", isCount ? "count_down" : "enter");
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_red_packet_rain_pop_click", jsonObject);
    }

    //niu_plan_coin_revenue_pop_show 金币收益弹窗展示
    public static void reportCoinRevenuePopShow() {
        // This group of events, down to the lock popup click, carries empty payloads and is told
        // apart by event name only.
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_coin_revenue_pop_show", jsonObject);
    }

    //niu_plan_add_money_pop_show 加钱弹窗展示
    public static void reportAddMoneyPopShow() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_add_money_pop_show", jsonObject);
    }

    //niu_plan_add_money_pop_click 加钱弹窗点击
    public static void reportAddMoneyPopClick() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_add_money_pop_click", jsonObject);
    }

    //niu_plan_upper_limit_pop_show  上限弹窗展示
    public static void reportUpperLimitPopShow() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_upper_limit_pop_show", jsonObject);
    }

    //niu_plan_suoguan_pop_show   锁管弹窗展示
    public static void reportSuoguanPopShow() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_suoguan_pop_show", jsonObject);
    }

    //niu_plan_suoguan_pop_click   点击锁管弹窗
    public static void reportSuoguanPopClick() {
        JSONObject jsonObject = new JSONObject();
        NiuAppLog.onEvent("niu_plan_suoguan_pop_click", jsonObject);
    }

    /**
     * niu_plan_emergecypop_from_server 服务端响应新的异常弹窗
     *
     * @param pop_id   服务端响应给该用户的pop_id
     */
    public static void reportEmergencyPopFromServer(int pop_id, boolean is_chuxi) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same pop_id and is_chuxi pair is sent for the server, show and click stages, so
            // all three emergency events carry matching fields. Both values are numeric or
            // boolean, so these puts cannot drop a key for a null value.
            jsonObject.put("pop_id", pop_id).put("is_chuxi", is_chuxi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_emergecypop_from_server", jsonObject);
    }

    /**
     * niu_plan_emergecypop_show   异常弹窗展示
     *
     * @param pop_id   服务端响应给该用户的pop_id
     */
    public static void reportEmergencyPopShow(int pop_id, boolean is_chuxi) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Identical payload to the server-response event; only the event name differs.
            jsonObject.put("pop_id", pop_id).put("is_chuxi", is_chuxi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_emergecypop_show", jsonObject);
    }

    /**
     * niu_plan_emergecypop_click   异常弹窗点击
     *
     * @param pop_id   服务端响应给该用户的pop_id
     */
    public static void reportEmergencyPopClick(int pop_id, boolean is_chuxi) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Identical payload to the show event; only the event name differs.
            jsonObject.put("pop_id", pop_id).put("is_chuxi", is_chuxi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_emergecypop_click", jsonObject);
    }

    /**
     * 开奖弹窗准备时打点
     *
     * @param reason          无法弹窗原因
     * @param error_code      接口返回错误码
     * @param timer_status    任务状态
     * @param has_popped      是否已经弹过
     * @param is_count_downing 是否正在倒计时
     */
    public static void reportDialogKaijiangPrepare(String reason, int error_code, String timer_status, boolean has_popped, boolean is_count_downing) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each argument maps to a key of the same name. The booleans are stored as JSON
            // booleans and error_code as a number. A null reason or timer_status omits that key.
            jsonObject.put("reason", reason)
                    .put("error_code", error_code)
                    .put("timer_status", timer_status)
                    .put("has_popped", has_popped)
                    .put("is_count_downing", is_count_downing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_dialog_kaijiang_prepare", jsonObject);
    }

    /**
     * 开奖弹窗尝试弹出时
     */
    public static void reportDialogKaijiangOpen(String collection_status, int enter_from, boolean show_countdown, String reason, boolean is_opening) {
        JSONObject jsonObject = new JSONObject();
        try {
            // enter_from here is an int taken from the caller, unlike the fixed string enter_from
            // in reportToGetCardClick.
            jsonObject.put("collection_status", collection_status).put("enter_from", enter_from).put("show_countdown", show_countdown).put("reason", reason).put("is_opening", is_opening);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_plan_dialog_kaijiang_open", jsonObject);
    }

    /**
     * 分享弹窗曝光
     * activity_name: main / one_card / more_card / ask_card / show_gold / show_niu / invite / multiple
     */
    public static void reportSharePopShow(int dialogType, String subType, String placeId, String shareType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // activity_name comes from getActivityName, so an unmapped dialogType produces an
            // empty name. shareType is sent as share_platform and placeId as share_strategy. For
            // example, dialogType 31 with placeId "p" gives activity_name one_card and
            // share_strategy p.
            jsonObject.put("activity_name", NiuEventReporter.getActivityName(dialogType, subType))
                    .put("share_platform", shareType)
                    .put("share_strategy", placeId);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_share_pop_show", jsonObject);

    }

    /**
     * 分享弹窗点击
     * activity_name: main / one_card / more_card / ask_card / show_gold / show_niu / invite / multiple
     */
    public static void reportSharePopClick(int dialogType, String subType, String placeId, String shareType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same payload as the share show event, so the show and click rows for one dialog can
            // be compared field by field.
            jsonObject.put("activity_name", NiuEventReporter.getActivityName(dialogType, subType))
                    .put("share_platform", shareType)
                    .put("share_strategy", placeId);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_share_pop_click", jsonObject);
    }

    /**
     * 邀请成功弹窗曝光
     */
    public static void reportInviteSucceedPopShow(int userNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            // activity_name is fixed to multiple rather than derived through getActivityName, and
            // userNum goes out as tudi_cnt.
            jsonObject.put("activity_name", "multiple").put("tudi_cnt", userNum);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_invite_succeed_pop_show", jsonObject);
    }

    /**
     * 邀请成功弹窗点击
     */
    public static void reportInviteSucceedPopClick(int userNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_name", "multiple").put("tudi_cnt", userNum);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_invite_succeed_pop_click", jsonObject);
    }


    /**
     * 复制码event
     * activity_name: main / one_card / more_card / ask_card / show_gold / show_niu / invite / multiple
     */
    public static void reportCodeFind(int dialogType, String subType, String placeId, String shareType, long timeDiff) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Adds time_delta, the caller's timeDiff stored as a long, to the same three fields
            // the share events send.
            jsonObject.put("activity_name", NiuEventReporter.getActivityName(dialogType, subType))
                    .put("share_platform", shareType)
                    .put("share_strategy", placeId)
                    .put("time_delta", timeDiff);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_code_find", jsonObject);
    }


    /**
     * 回流弹窗出现
     */
    public static void reportBackFlowPopShow(int dialogType, String subType, String symbol, String result, boolean userIsNew) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The result argument fills share_platform and symbol fills share_strategy. is_login
            // is 1 when userIsNew is true and 0 otherwise.
            jsonObject
                    .put("activity_name", NiuEventReporter.getActivityName(dialogType, subType))
                    .put("share_platform", result)
                    .put("share_strategy", symbol)
                    .put("is_login", userIsNew ? 1 : 0);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_back_flow_pop_show", jsonObject);
    }

    /**
     * 回流弹窗点击
     */
    public static void reportBackFlowPopClick(int dialogType, String subType, String symbol, String result, boolean userIsNew) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Mirrors the back-flow show payload field for field; only the event name differs.
            jsonObject
                    .put("activity_name", NiuEventReporter.getActivityName(dialogType, subType))
                    .put("share_platform", result)
                    .put("share_strategy", symbol)
                    .put("is_login", userIsNew ? 1 : 0);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_back_flow_pop_click", jsonObject);
    }


    /**
     * 回流失败弹窗出现
     */
    public static void reportBackFailedPopShow(String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null reason leaves the payload empty.
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_back_failed_pop_show", jsonObject);
    }

    /**
     * 获取弹窗名字
     *
     * @param dialogStyle 弹窗样式
     * @return String 弹窗名字
     */
    private static String getActivityName(int dialogStyle, String subType) {
        // Starts empty, so styles without a case, such as 36 or any value outside 30 to 38, return
        // an empty name.
        String activityName = "";
        switch (dialogStyle) {
            case 31:
                activityName = "one_card";
                break;
            case 32:
                activityName = "more_card";
                break;
            case 33:
                activityName = "ask_card";
                break;
            case 34:
                // Style 34 is the only one that reads subType. The comparison is written
                // null-safe, so a null subType gives show_gold rather than throwing.
                if ("niu".equals(subType)) {
                    activityName = "show_niu";
                } else {
                    activityName = "show_gold";
                }
                break;
            case 35:
                activityName = "invite";
                break;
            case 37:
                activityName = "multiple";
                break;
            // Styles 30 and 38 share the main label through fall-through.
            case 30:
            case 38:
                activityName = "main";
                break;
        }
        return activityName;
    }

    /**
     * 冷启动上报
     */
    public static void reportColdStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            // album_auth reflects whether write access to external storage is granted. It is
            // checked through LuckyCatConfigManager against the SDK context, and is 1 when
            // granted, 0 otherwise.
            boolean albumAuth = LuckyCatConfigManager.getInstance().hasPermission(NiuSDKConfigManager.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            jsonObject.put("album_auth", albumAuth ? 1 : 0);
        } catch (JSONException e) {
            NiuLogger.error("NiuEvent", e.getMessage(), e);
        }
        NiuAppLog.onEvent("niu_plan_cold_start", jsonObject);
    }


    public static void reportMarketOpen(JSONObject object) {
        // The caller's object is sent as given, with no keys added, so the caller owns its whole
        // content.
        NiuAppLog.onEvent("niu_market_open", object);
    }


    /**
     * 下载来源上报
     */
    public static void reportDownloadSource(int scene, String downloadType, int downloadAid, String marketPkg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each field is set in its own statement. A null downloadType or marketPkg omits only
            // that key, while scene and download_aid are always numbers.
            jsonObject.put("scene", scene);
            jsonObject.put("download_type", downloadType);
            jsonObject.put("download_aid", downloadAid);
            jsonObject.put("market_pkg", marketPkg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NiuAppLog.onEvent("niu_download_source", jsonObject);
    }


    public static void reportGeckoUpdateResult(String type, String niuResult, String niuGeckoInfo, String[] channels) {
        JSONObject jsonObject = new JSONObject();

        // The channels array is converted to a JSONArray; a null array leaves that key out.
        try {
            // type, niuResult and niuGeckoInfo keep the caller's strings as they are; a null
            // string omits its key.
            jsonObject
                    .put("type", type)
                    .put("niuResult", niuResult)
                    .put("niuGeckoInfo", niuGeckoInfo)
                    .put("channels", channels != null ? new JSONArray(Arrays.asList(channels)) : null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NiuAppLog.onEvent("ug_sdk_niu_gecko_update_result", jsonObject);
    }

    public static void reportLuckycatPrecreateWallet(String luckycatPath) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The precreate wallet and precreate use events both carry only the luckycat_path key,
            // so the two rows for one path have matching fields.
            jsonObject
                    .put("luckycat_path", luckycatPath);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NiuAppLog.onEvent("ug_sdk_luckycat_precreate_wallet", jsonObject);
    }

    public static void reportLuckycatPrecreateUse(String luckycatPath) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject
                    .put("luckycat_path", luckycatPath);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NiuAppLog.onEvent("ug_sdk_luckycat_precreate_use", jsonObject);
    }

    public static void reportRequestNetworkError(String url,
                                                 boolean isForeRequest,
                                                 String result,
                                                 int error_code,
                                                 String error_msg,
                                                 int prefetch_status
    ) {
        JSONObject jsonObject = new JSONObject();

        try {
            // One event carries the whole request outcome. is_fore_request is a JSON boolean,
            // while error_code and prefetch_status are numbers and are always written. A null url,
            // result or error_msg omits that key.
            jsonObject
                    .put("url", url)
                    .put("is_fore_request", isForeRequest)
                    .put("result", result)
                    .put("error_code", error_code)
                    .put("error_msg", error_msg)
                    .put("prefetch_status", prefetch_status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NiuAppLog.onEvent("ug_sdk_niu_request_network_error", jsonObject);
    }
}
