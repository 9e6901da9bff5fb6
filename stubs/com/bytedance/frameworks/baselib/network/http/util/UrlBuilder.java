/* Stands in for the app network library's UrlBuilder: appends encoded query parameters to a URL. */
package com.bytedance.frameworks.baselib.network.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
    private final StringBuilder url;
    private boolean hasQuery;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url == null ? "" : url);
        this.hasQuery = this.url.indexOf("?") >= 0;
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        try {
            url.append(hasQuery ? '&' : '?').append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
            hasQuery = true;
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always there
        }
    }

    public String build() {
        return url.toString();
    }
}
