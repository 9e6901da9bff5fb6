/*
 * Supplies a share's title, URL and extra JSON parameters; held by ShareConfig.
 */
package com.bytedance.ug.sdk.share.api;

import org.json.JSONObject;

public interface ShareContentProvider {
    String getTitle();
    String getUrl();
    JSONObject getExtraParams();
}
