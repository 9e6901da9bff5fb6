/*
 * Declares the rain HTTP endpoints for the Retrofit-style client: two JSON POST calls that read
 * and write the alert status, each wrapped in NiuResponse, and a GET ping that returns the raw
 * body as a String.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;

import java.util.Map;

/**
 * ping sends rain_id and is_rain_request as query parameters; its third argument is passed through
 * the AddCommonParam annotation.
 */
public interface RainNetApi {

    /**
     * 拉取弹窗状态
     *
     * @param params 请求体
     */
    @POST("niu/rain/get_alert/")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Call<NiuResponse<AlertStatusModel>> getAlertStatus(@Body Map<String, Object> params);

    /**
     * 设置弹窗状态
     *
     * @param params 请求体
     */
    @POST("niu/rain/set_alert/")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Call<NiuResponse<Void>> setAlertStatus(@Body Map<String, Object> params);

    /**
     * @param rainId         活动 id
     * @param isdRainRequest 是否是红包雨请求
     */
    @GET("/niu/rain/v1/ping/")
    Call<String> ping(@Query("rain_id") int rainId,
                      @Query("is_rain_request") boolean isdRainRequest,
                      @AddCommonParam boolean needCommonParams);
}
