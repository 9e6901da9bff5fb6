/*
 * Carries one share, with its callbacks and request, from the channel that builds it to the one
 * that runs it. Values enter only through ShareModelBuilder, which fills a single instance in
 * place, and leave only through getters. The channel type is not stored here but read from the
 * share content each time.
 */
package com.bytedance.ug.sdk.share.api.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.callback.ShareCheckCallback;
import com.bytedance.ug.sdk.share.callback.ShareStateListener;

import org.json.JSONObject;

/**
 * A share handed from one channel to another (the long-image channel re-shares through it).
 */
public class ShareModel {
    private Context context;
    private ShareContent shareContent;
    private String title;
    private String panelId;
    private String resourceId;
    private JSONObject extra;
    private ShareStateListener shareListener;
    private ShareCheckCallback shareInterceptor;
    private ShareRequest request;

    public ShareContent getShareContent() {
        return shareContent;
    }

    public ShareChannelType getChannelType() {
        // Null when no content was set; otherwise the channel the content was built with.
        return shareContent == null ? null : shareContent.getShareChanelType();
    }

    public String getTitle() {
        return title;
    }

    public String getPanelId() {
        return panelId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public ShareStateListener getShareListener() {
        return shareListener;
    }

    public ShareCheckCallback getShareInterceptor() {
        return shareInterceptor;
    }

    public ShareRequest getRequest() {
        return request;
    }

    public static class ShareModelBuilder {
        /**
         * The builder writes straight into this one model. build therefore returns the same object
         * each time, and setters called after build still change it.
         */
        private final ShareModel model = new ShareModel();

        public ShareModelBuilder(Context context) {
            // The context is the only value given at construction; every other field stays null
            // until its setter is called.
            model.context = context;
        }

        public ShareModelBuilder setShareContent(ShareContent content) {
            model.shareContent = content;
            return this;
        }

        public ShareModelBuilder setTitle(String title) {
            model.title = title;
            return this;
        }

        public ShareModelBuilder setPanelId(String panelId) {
            model.panelId = panelId;
            return this;
        }

        public ShareModelBuilder setResourceId(String resourceId) {
            model.resourceId = resourceId;
            return this;
        }

        public ShareModelBuilder setExtra(JSONObject extra) {
            model.extra = extra;
            return this;
        }

        public ShareModelBuilder setShareListener(ShareStateListener listener) {
            model.shareListener = listener;
            return this;
        }

        public ShareModelBuilder setShareInterceptor(ShareCheckCallback interceptor) {
            model.shareInterceptor = interceptor;
            return this;
        }

        public ShareModelBuilder setRequest(ShareRequest request) {
            model.request = request;
            return this;
        }

        public ShareModel build() {
            return model;
        }
    }
}
