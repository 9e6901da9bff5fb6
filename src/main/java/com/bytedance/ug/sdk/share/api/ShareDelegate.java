/*
 * Contract for checking and invoking named APIs by version, optionally with JSON parameters, plus
 * opening a scheme from an Activity and returning a JSON config.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;

import org.json.JSONObject;

public interface ShareDelegate {
    boolean isSupported(String apiName);
    String invokeApi(int apiVersion, String apiName) throws Exception;
    String invokeApiWithParams(int apiVersion, String apiName, JSONObject params) throws Exception;
    boolean tryOpenScheme(Activity activity, String scheme);
    JSONObject getConfig();
}
