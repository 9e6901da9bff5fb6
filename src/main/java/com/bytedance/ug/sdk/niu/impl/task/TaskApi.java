/*
 * Declares three POST endpoints for the HTTP client in use, each sending its parameter map as a
 * JSON body and returning a Call of NiuResponse wrapping the gold, card-timer or install-status
 * result; the Headers annotation sets the JSON content type on each.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;

import java.util.Map;

public interface TaskApi {
    // Upload gold time
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("niu/read/ack_gold/")
    Call<NiuResponse<TaskResponse>> uploadGoldTime(@Body Map<String, Object> parameters);

    // Upload card time
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("niu/read/ack_card/")
    Call<NiuResponse<TaskTimerCardResponse>> uploadCardTime(@Body Map<String, Object> parameters);

    // Upload apps install status
    @POST("niu/task/ack_install/")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Call<NiuResponse<AppsStatusResult>> uploadAppsStatus(@Body Map<String, Object> map);
}
