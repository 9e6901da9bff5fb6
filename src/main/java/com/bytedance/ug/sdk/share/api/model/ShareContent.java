/*
 * Describes one share as a set of mutable fields that the channels acting on it read.
 * ShareContentBuilder puts the channel, the dialogs, the dialog callback and the event reporter
 * into a single instance. Strategy, token info, extra params, media and addresses are set
 * afterwards through setters, so a channel may see them change between reads. Nothing is copied or
 * checked: getters return what was stored, or null when it was never set.
 */
package com.bytedance.ug.sdk.share.api.model;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.DownloadProgress;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.ShareDialogListener;
import com.bytedance.ug.sdk.share.api.ui.TokenDialog;
import com.bytedance.ug.sdk.share.api.ui.VideoDialog;
import com.bytedance.ug.sdk.share.callback.ShareEventReporter;

/**
 * One share: the channel, the dialogs that show it, what the server answered for it and the media
 * it carries.
 */
public class ShareContent {
    /**
     * The channel this share goes to. Only the builder sets it, and ShareModel.getChannelType
     * reads it back.
     */
    private ShareChannelType shareChanelType;
    private ShareChannelType fromChannel;
    /**
     * The dialogs come only from the builder; each getter returns null when the builder was not
     * given that dialog.
     */
    private TokenDialog tokenDialog;
    private ImageTokenDialog imageTokenDialog;
    private VideoDialog videoDialog;
    private DownloadProgress progressDialog;
    private ShareDialogListener callback;
    private ShareEventReporter eventReporter;
    /**
     * The strategy, content types and token info have setters outside the builder, so they can be
     * filled in after build, for example once the server has answered.
     */
    private ShareStrategy shareStrategy;
    private ShareContentType shareContentType;
    private ShareContentType systemShareType;
    private TokenShareInfo tokenShareInfo;
    private ShareExtraParams extraParams;
    /**
     * An image may be given as a Bitmap, as an address, or both. The two fields are independent,
     * and setting one never clears the other.
     */
    private Bitmap image;
    private String imageUrl;
    private String hiddenImageUrl;
    private String videoUrl;
    private String targetUrl;
    /**
     * A free-form string kept apart from extraParams; the two are stored and read independently.
     */
    private String extra;
    private String panelId;
    private String resourceId;
    private String from;

    public ShareChannelType getShareChanelType() {
        return shareChanelType;
    }

    public void setFromChannel(ShareChannelType fromChannel) {
        this.fromChannel = fromChannel;
    }

    public TokenDialog getTokenDialog() {
        return tokenDialog;
    }

    public ImageTokenDialog getImageTokenDialog() {
        return imageTokenDialog;
    }

    public VideoDialog getVideoDialog() {
        return videoDialog;
    }

    public DownloadProgress getProgressDialog() {
        return progressDialog;
    }

    public ShareDialogListener getCallback() {
        return callback;
    }

    public ShareEventReporter getEventReporter() {
        return eventReporter;
    }

    public ShareStrategy getShareStrategy() {
        return shareStrategy;
    }

    public void setShareStrategy(ShareStrategy shareStrategy) {
        this.shareStrategy = shareStrategy;
    }

    public void setShareContentType(ShareContentType shareContentType) {
        this.shareContentType = shareContentType;
    }

    public void setSystemShareType(ShareContentType systemShareType) {
        this.systemShareType = systemShareType;
    }

    public TokenShareInfo getTokenShareInfo() {
        return tokenShareInfo;
    }

    public void setTokenShareInfo(TokenShareInfo tokenShareInfo) {
        this.tokenShareInfo = tokenShareInfo;
    }

    public ShareExtraParams getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(ShareExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHiddenImageUrl() {
        return hiddenImageUrl;
    }

    public void setHiddenImageUrl(String hiddenImageUrl) {
        this.hiddenImageUrl = hiddenImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public static class ShareContentBuilder {
        /**
         * One instance is filled in place. build returns it without copying, and later setter
         * calls on the builder still change it.
         */
        private final ShareContent content = new ShareContent();

        /**
         * Each setter overwrites any earlier value and returns the builder so calls can be
         * chained.
         */
        public ShareContentBuilder setChannelType(ShareChannelType type) {
            content.shareChanelType = type;
            return this;
        }

        public ShareContentBuilder setTokenDialog(TokenDialog dialog) {
            content.tokenDialog = dialog;
            return this;
        }

        public ShareContentBuilder setImageDialog(ImageTokenDialog dialog) {
            content.imageTokenDialog = dialog;
            return this;
        }

        public ShareContentBuilder setVideoDialog(VideoDialog dialog) {
            content.videoDialog = dialog;
            return this;
        }

        public ShareContentBuilder setProgressDialog(DownloadProgress dialog) {
            content.progressDialog = dialog;
            return this;
        }

        public ShareContentBuilder setCallback(ShareDialogListener callback) {
            content.callback = callback;
            return this;
        }

        public ShareContentBuilder setEventReporter(ShareEventReporter reporter) {
            content.eventReporter = reporter;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
