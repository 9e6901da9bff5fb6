/*
 * Performs one blocking settings fetch for the delegate in NiuSettingsManager: it sends the
 * expected version and the current scene, turns a successful body into SettingsData, and reports
 * the outcome to NiuSettingsMonitor. Whatever happens, it re-arms the poll through repeatUpdate,
 * and any result without parsed settings also posts a NiuSettingFailEvent carrying the scene and
 * code.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.event.NiuSettingFailEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkExceptionUtil;
import com.bytedance.ug.sdk.niu.base.network.NetworkManager;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求niu settings
 */

public class NiuSettingsReqImpl implements RequestService {

    private static final String TAG = "NiuRequestServiceImpl";

    @Override
    public Response request() {
        final Response response = new Response();
        int scene = NiuSettingsManager.getReqScene();
        // Codes: -1 is the initial and success value, -101 a missing or unsuccessful HTTP reply,
        // -22 error 300, -23 any other error number; thrown failures take a code from
        // NetworkExceptionUtil.
        int code = -1;
        // True only when settings data was parsed; response.success alone also covers the
        // error-300 case.
        boolean realSuccess = false;

        try {
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("niu_settings_version_expected",
                    NetworkManager.getInstance().getServerSettingVersion() == 0 ? NiuServerStorage.getVersion() : NetworkManager.getInstance().getServerSettingVersion());
            queryMap.put("scene", scene);
            Call<NiuResponse<JsonObject>> call = NiuApiFactory.createService(NiuSettingApi.class).getSettings(queryMap);
            SsResponse<NiuResponse<JsonObject>> ssResponse = call.execute();
            code = -101;
            if (ssResponse != null && ssResponse.isSuccessful() && ssResponse.body() != null) {
                NiuResponse<JsonObject> niuResponse = ssResponse.body();
                if (niuResponse.errNo == 0 && niuResponse.data != null) {
                    realSuccess = true;
                    response.success = true;
                    // Converts the Gson tree to org.json through its JSON text, because
                    // SettingsData is built from an org.json object.
                    JSONObject jsonObject = new JSONObject(niuResponse.data.toString());

                    response.settingsData = new SettingsData(jsonObject, null);
                    HostAppConfig.setNiuSettingReqStatus();
                    code = -1;
                    NiuLogger.i(TAG, "niu/settings response back, success");

                    // 返回之后置为true
                    AppSdkStatusManager.getInstance().setIsUpdateSettingsSuccess(true);
                } else if (niuResponse.errNo == 300) { // 判断是否是版本不匹配
                    // Marked as success but with no settings data; realSuccess stays false, so the
                    // fail event below still fires with -22.
                    response.success = true;
                    code = -22;
                } else {
                    code = -23;
                }

                // The success flag here reflects only HTTP 200, even when the error number was
                // non-zero.
                NiuSettingsMonitor.onNiuSettingsMonitor(ssResponse.code() == 200, ssResponse.code(), scene);
            } else {
                NiuSettingsMonitor.onNiuSettingsMonitor(false, code, scene);
            }
        } catch (Throwable throwable) {
            NiuLogger.e(TAG, "Niu settings req meet throwable, " + throwable);
            code = NetworkExceptionUtil.getErrorCode(NiuSDKConfigManager.getInstance().getContext(), throwable);
            NiuSettingsMonitor.onNiuSettingsMonitor(false, code, scene);
        } finally {
            // Runs after success, error and exception alike, so each request schedules the next
            // poll whenever repeatUpdate's conditions allow.
            NiuSettingsManager.repeatUpdate();
            if (!realSuccess) {
                sentFailEvent(scene, code);
            }
        }

        return response;
    }

    private void sentFailEvent(int scene, int code) {
        NiuLogger.i(TAG, "sendFailEvent is called");
        NiuEventBus.post(new NiuSettingFailEvent(scene, code));
    }
}
