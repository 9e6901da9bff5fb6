/*
 * Declares the Retrofit GET on niu/settings/. It sends every entry of the caller's map as a query
 * parameter and returns an unstarted Call whose body is a NiuResponse wrapping raw JSON.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Niu settings: niu_settings_version_expected and scene go as query parameters.
 */
public interface NiuSettingApi {

    @GET("niu/settings/")
    Call<NiuResponse<JsonObject>> getSettings(@QueryMap Map<String, Object> queryMap);
}
