/*
 * Collects one share request through the nested Builder and exposes it through read-only getters.
 * The Builder fills a single ShareRequest instance and build hands back that same instance, so the
 * request is complete once every setter call on the builder is done.
 */
package com.bytedance.ug.sdk.share.api.panel.request;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.callback.ShareCheckCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * One share as the host asks for it: the panel (page source), the request data the server gets,
 * the content, and whether the panel is skipped and the channel shared at once.
 */
public class ShareRequest {
    /**
     * Holds the activity weakly, so the request does not keep it alive.
     */
    private WeakReference<Activity> activityRef;
    private String pageSource;
    private JSONObject extraJson;
    private ShareContent shareContent;
    /**
     * A new request shows the panel and does not auto-share until the builder says otherwise.
     */
    private boolean showPanel = true;
    private boolean autoShare;
    private ShareCheckCallback checkCallback;

    /**
     * Returns null once the activity has been garbage collected, so callers must check the result.
     */
    public Activity getActivity() {
        return activityRef.get();
    }

    public String getPageSource() {
        return pageSource;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public boolean isAutoShare() {
        return autoShare;
    }

    public ShareCheckCallback getCheckCallback() {
        return checkCallback;
    }

    /**
     * Each builder owns exactly one request. Calling build twice returns the same object, and a
     * setter called after build still changes the request that was already returned.
     */
    public static class Builder {
        private final ShareRequest request = new ShareRequest();

        /**
         * The activity is required up front because getActivity dereferences the reference without
         * a null check.
         */
        public Builder(Activity activity) {
            request.activityRef = new WeakReference<>(activity);
        }

        public Builder setPageSource(String pageSource) {
            request.pageSource = pageSource;
            return this;
        }

        public Builder setExtraJson(JSONObject extraJson) {
            request.extraJson = extraJson;
            return this;
        }

        public Builder setShareContent(ShareContent shareContent) {
            request.shareContent = shareContent;
            return this;
        }

        public Builder setShowPanel(boolean showPanel) {
            request.showPanel = showPanel;
            return this;
        }

        public Builder setAutoShare(boolean autoShare) {
            request.autoShare = autoShare;
            return this;
        }

        public Builder setCheckCallback(ShareCheckCallback checkCallback) {
            request.checkCallback = checkCallback;
            return this;
        }

        /**
         * No validation happens here: pageSource, extraJson, shareContent and checkCallback may
         * all still be null.
         */
        public ShareRequest build() {
            return request;
        }
    }
}
