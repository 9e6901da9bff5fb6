/*
 * Declares the HTTP calls of the network layer through the bytedance retrofit2 annotations. Every
 * method takes the full target URL through @Url, so no base path is fixed here. The POST variants
 * send a map body, a TypedOutput, or a TypedOutput with explicit headers, and the GET variant
 * takes headers plus a flag for adding common parameters. The String calls return raw response
 * text.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 网络请求接口
 */
public interface CommonApi {

    /**
     * 发送post请求（param）
     */
    @POST
    Call<String> getDataForPost(@Url String url,
                                @Body Map<String, String> urlEncodedParams);

    /**
     * 发送post请求
     */
    @POST
    Call<String> getDataForPost(@Url String url,
                                @Body TypedOutput body);

    /**
     * 发送post请求
     */
    @POST
    Call<String> getDataForPost(@Url String url,
                                @Body TypedOutput body,
                                @HeaderList List<Header> headers);

    /**
     * 发送get请求
     */
    @GET
    Call<String> getDataForGet(@Url String url,
                               @HeaderList List<Header> headers,
                               @AddCommonParam boolean addCommonParams);

    /**
     * Unlike the String calls, this POST declares its result as NiuResponse wrapping a JsonObject,
     * so callers receive a typed wrapper.
     */
    @POST
    Call<NiuResponse<JsonObject>> getShareDataForPost(@Url String url,
                                                      @Body Map<String, String> urlEncodedParams);

    /**
     * Takes only a URL, with no headers or common-parameter flag.
     */
    @GET
    Call<NiuResponse<JsonObject>> getShareDataForGet(@Url String url);

}
