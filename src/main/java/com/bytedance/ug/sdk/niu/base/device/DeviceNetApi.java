package com.bytedance.ug.sdk.niu.base.device;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;

import java.util.Map;

/**
 * Description: 设备声明相关接口
 */
public interface DeviceNetApi {

    /**
     * apply_token接口
     */
    @Headers({"Content-type:application/json;charset=UTF-8",})
    @POST("niu/passport/apply_token/")
    Call<NiuResponse<DeviceTokenBean>> applyToken(@Query("ignore_second_phn") int bindCount,
                                                  @Body Map<String, Object> params);


    /**
     * click_rebind接口
     */
    @Headers({"Content-type:application/json;charset=UTF-8",})
    @POST("niu/passport/click_rebind/")
    Call<NiuResponse<Void>> clickRebind(@Query("ignore_second_phn") int bindCount,
                                        @Body Map<String, Object> params);

    /**
     * refresh_act_id接口
     */
    @Headers({"Content-type:application/json;charset=UTF-8",})
    @POST("niu/passport/refresh_act_id/")
    Call<NiuResponse<Void>> refreshActHash(@Body Map<String, Object> params);


}
