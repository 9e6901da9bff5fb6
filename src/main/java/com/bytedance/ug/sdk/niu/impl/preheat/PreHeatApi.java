/*
 * Declares two POST endpoints whose bodies are maps: finishActTask returns a PreHeatWindowBean,
 * and getPopupWindow returns a PopupWindowsBean.
 */
package com.bytedance.ug.sdk.niu.impl.preheat;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import com.bytedance.ug.sdk.niu.base.network.NiuResponse;

import java.util.Map;

public interface PreHeatApi {

    @POST("/niu/task/ack/")
    Call<NiuResponse<PreHeatWindowBean>> finishActTask(
            @Body Map<String, Object> params
    );

    @POST("/niu/task/popup_windows/")
    Call<NiuResponse<PopupWindowsBean>> getPopupWindow(
            @Body Map<String, Boolean> params
    );
}
