/*
 * Network contract that calls a named API by version, with or without JSON parameters, may throw,
 * and maps a Throwable to an int code.
 */
package com.bytedance.ug.sdk.share.api;

import org.json.JSONObject;

public interface ShareNetworkClient {
    String getChannelName();

    String requestApi(int apiVersion, String apiName) throws Exception;
    String requestApiWithParams(int apiVersion, String apiName, JSONObject params) throws Exception;

    int getErrorCode(Throwable e);
}
