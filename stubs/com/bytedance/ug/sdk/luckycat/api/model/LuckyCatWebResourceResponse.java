// Stand-in for the web container's intercepted-resource answer: the response (or none) and where it came from.
package com.bytedance.ug.sdk.luckycat.api.model;

import android.webkit.WebResourceResponse;

public class LuckyCatWebResourceResponse {
    public boolean enableBuildIn;
    public boolean enableBuildInHtml;
    public boolean enableGecko;
    public boolean mIsBuildIn;
    public WebResourceResponse mWebResourceResponse;
}
