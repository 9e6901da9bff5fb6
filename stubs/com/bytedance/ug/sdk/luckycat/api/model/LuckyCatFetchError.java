// Stand-in for the web container's request-error model.
package com.bytedance.ug.sdk.luckycat.api.model;

public class LuckyCatFetchError {
    public int errorCode;
    public String errorMessage;
    public String method;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
