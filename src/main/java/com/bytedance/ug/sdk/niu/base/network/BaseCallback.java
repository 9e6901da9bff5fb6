/*
 * Turns a response wrapped in NiuResponse into one onSuccess or onError call for the subclass,
 * then applies side effects shared by all requests. onResponse separates an unsuccessful HTTP
 * result (-10001), a missing body or missing data (-10002) and a server error code, and onFailure
 * covers transport failures (-10000). After any parsed body, handleErrorCode may update device
 * error state in DeviceManager and post events on NiuEventBus. Failures without a usable body are
 * also reported as an analytics event through reportApiError, tagged with the HTTP status and the
 * request path.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuEventReporter;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCallback<T> implements Callback<NiuResponse<T>> {
    /**
     * Set before any callback runs, so subclasses can read headers or the raw response inside
     * onSuccess or onError; onFailure leaves it untouched.
     */
    protected SsResponse<NiuResponse<T>> response = null;

    /**
     * A null response reaches neither onSuccess nor onError, so the caller gets no callback at all
     * in that case.
     */
    public void onResponse(Call<NiuResponse<T>> call, SsResponse<NiuResponse<T>> response) {
        this.response = response;
        if (response != null) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    NiuResponse<T> niuResponse = response.body();
                    // errNo 0 means success only when data is present, so a body like {"err_no":0}
                    // with no data becomes onError(-10002) rather than onSuccess(null).
                    if (niuResponse.errNo == 0) {
                        if (niuResponse.data == null) {
                            onError(null, -10002, "网络不给力，请稍后重试");
                        } else {
                            onSuccess(niuResponse.data);
                        }
                    } else {
                        onError(null, niuResponse.errNo, niuResponse.errTips);
                    }
                    // Runs after the subclass callback for both success and error bodies, so
                    // device error state set here is not yet visible while onSuccess or onError
                    // executes.
                    handleErrorCode(response);
                } else {
                    onError(null, -10002, "网络不给力，请稍后重试");
                    // Only the URL path is reported, so query parameters never reach the event;
                    // with no URL the path is empty and reportApiError drops api_name.
                    if (response.raw() != null) {
                        if (TextUtils.isEmpty(response.raw().getUrl())) {
                            String httpStatus = String.valueOf(response.raw().getStatus());
                            reportApiError(String.valueOf(-10002), httpStatus, "");
                        } else {
                            Uri uri = Uri.parse(response.raw().getUrl());
                            String httpStatus = String.valueOf(response.raw().getStatus());
                            reportApiError(String.valueOf(-10002), httpStatus, uri.getPath());
                        }
                    }
                }
            } else {
                onError(null, -10001, "网络不给力，请稍后重试");
                if (response.raw() != null) {
                    if (TextUtils.isEmpty(response.raw().getUrl())) {
                        String httpStatus = String.valueOf(response.raw().getStatus());
                        reportApiError(String.valueOf(-10001), httpStatus, "");
                    } else {
                        Uri uri = Uri.parse(response.raw().getUrl());
                        String httpStatus = String.valueOf(response.raw().getStatus());
                        reportApiError(String.valueOf(-10001), httpStatus, uri.getPath());
                    }
                }
            }
        }
    }

    /**
     * errNo 6 returns early, so for that code no passport dialog, binding dialog or token refresh
     * happens.
     */
    private void handleErrorCode(SsResponse<NiuResponse<T>> response) {

        NiuLogger.debug("BaseCallback", "handleErrorCode()");

        NiuResponse niuResponse = response.body();
        if (niuResponse == null) {
            return;
        }

        if (niuResponse.errNo == 6) {
            // 设置错误码并发送通知
            DeviceManager.getInstance().setDeviceErrorCode(niuResponse.errNo);
            NiuEventBus.post(new UpdateNiuPeriodEvent());
            return;
        } else if (niuResponse.common != null
                && niuResponse.common.passportMessage != null
                && DeviceManager.getInstance().isInPreheatPeriod()
                && (!TextUtils.isEmpty((niuResponse.common.passportMessage.getTitle()))
                || !TextUtils.isEmpty((niuResponse.common.passportMessage.getContent())))) {

            // Reached only during the preheat period and only when the title or the content is
            // non-empty; a message with both empty is ignored.
            NiuCommonData.PassportMessage passportMessage = niuResponse.common.passportMessage;
            // 弹窗所需的标题、内容与按钮文案
            PassportDialogInfo passportDialogInfo = new PassportDialogInfo(PassportDialogInfo.PASSPORT_MESSAGE_CODE, passportMessage.getTitle()
                    , passportMessage.getContent(), PassportDialogInfo.DEFAULT_BTN);
            // 设置错误数据并发送通知
            DeviceManager.getInstance().setDeviceErrorBean(passportDialogInfo);
            NiuEventBus.post(DeviceManager.getInstance().getDeviceErrorBean());
        }
        // Not exclusive with the passport branch: a 103 or 104 reply carrying a passport message
        // during preheat posts two dialog beans, and this one overwrites the first in
        // DeviceManager.
        if (niuResponse.errNo == 103 || niuResponse.errNo == 104) {
            // 设置错误码
            DeviceManager.getInstance().setDeviceErrorCode(niuResponse.errNo);
            // 弹窗所需的标题、内容与按钮文案
            PassportDialogInfo passportDialogInfo = new PassportDialogInfo(niuResponse.errNo, PassportDialogInfo.DEFAULT_CHANGE_BIND_TITLE
                    , niuResponse.errTips, PassportDialogInfo.DEFAULT_CHANGE_BIND_BTN);
            // 设置错误数据并发送通知
            DeviceManager.getInstance().setDeviceErrorBean(passportDialogInfo);
            NiuEventBus.post(DeviceManager.getInstance().getDeviceErrorBean());
        }

        // The path must match exactly, trailing slash included, so "/niu/passport/refresh_act_id"
        // with errNo 4 would not refresh.
        if (isNiuPageDataRequest(response, "/niu/passport/refresh_act_id/") && niuResponse.errNo == 4) {
            DeviceManager.getInstance().refreshToken();
        }
    }

    /**
     * Compares only the parsed path of the raw response URL, ignoring host and query; a null
     * response, missing raw response, empty URL or empty path gives false.
     */
    private boolean isNiuPageDataRequest(SsResponse<NiuResponse<T>> response, String path) {
        NiuLogger.debug("BaseCallback", "isNiuPageDataRequest() path = " + path);
        boolean isRes = false;
        if (response == null || response.raw() == null
                || TextUtils.isEmpty(response.raw().getUrl()) || TextUtils.isEmpty(path)) {
            isRes = false;
        } else {
            Uri uri = Uri.parse(response.raw().getUrl());
            if (uri == null) {
                return false;
            }
            if (path.equals(uri.getPath())) {
                NiuLogger.debug("BaseCallback", "handleErrorCode() isRes = true");
                isRes = true;
            }
        }
        return isRes;
    }


    public abstract void onSuccess(T data);

    public abstract void onError(Throwable t, int errCode, String msg);

    /**
     * Both network states yield -10000, and the throwable is forwarded so subclasses can inspect
     * the cause.
     */
    @Override
    public void onFailure(Call<NiuResponse<T>> call, Throwable t) {

        Context context = NiuSDKConfigManager.getInstance().getContext();

        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            onError(t, -10000, "网络不给力，请稍后重试");
        } else {
            onError(t, -10000, "网络不给力，请稍后重试");
        }

        // The HTTP status field stays empty because no response arrived.
        if (call != null && call.request() != null && !TextUtils.isEmpty(call.request().getUrl())) {
            Uri uri = Uri.parse(call.request().getUrl());
            reportApiError(String.valueOf(-10000), "", uri.getPath());
        } else {
            reportApiError(String.valueOf(-10000), "", "");
        }
    }


    /**
     * Each empty field is omitted; no_network is "1" when the SDK context reports no network. A
     * JSONException is logged and the partly filled object is still reported.
     */
    private static void reportApiError(String apiErrorType, String httpErrorType, String apiName) {
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(apiErrorType)) {
                data.put("api_error_type", apiErrorType);
            }
            if (!TextUtils.isEmpty(httpErrorType)) {
                data.put("http_error_type", httpErrorType);
            }
            data.put("no_network", NetworkUtils.isNetworkAvailable(NiuSDKConfigManager.getInstance().getContext()) ? "0" : "1");

            if (!TextUtils.isEmpty(apiName)) {
                data.put("api_name", apiName);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        NiuEventReporter.report("spring_festival_api_error", data);


    }
}
