/*
 * Asks the host to add its common parameters to a url, with isApi passed as a flag.
 */
package com.bytedance.ug.sdk.niu.api.config;

public interface INiuSDKNetworkConfig {
    String addCommonParams(String url, boolean isApi);
}
