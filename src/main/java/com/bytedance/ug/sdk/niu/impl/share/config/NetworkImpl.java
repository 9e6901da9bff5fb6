/*
 * Adapts the share framework's network client to NetworkWrapper. Plain API calls become GET
 * requests without extra headers, and calls with parameters become JSON POSTs. The request type
 * argument is ignored by both.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import com.bytedance.ug.sdk.niu.base.network.NetworkWrapper;
import com.bytedance.ug.sdk.share.api.ShareNetworkClient;

import org.json.JSONObject;

public class NetworkImpl implements ShareNetworkClient {
    @Override
    public String requestApi(int type, String api) throws Exception {
        return NetworkWrapper.executeGetWithHeaders(api, false, null);
    }

    @Override
    public String requestApiWithParams(int type, String api, JSONObject params) throws Exception {
        return NetworkWrapper.executePostJson(api, params);
    }

    @Override
    public String getChannelName() {
        return "https://api.service.example";
    }

    @Override
    public int getErrorCode(Throwable throwable) {
        // Every throwable maps to error code 0.
        return 0;
    }
}
