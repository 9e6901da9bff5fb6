/*
 * Runs one auto-share from request to result. start sends the share-info request on the
 * ImageLoader executor and hands the parsed list back to the main thread. There, onListLoaded
 * fills the content with the server's strategy, token, media and URLs, or onLoadFailed passes the
 * content on unchanged. dispatch then lets the request's check callback take over. Because this
 * object is also the ChannelSelectListener, a callback that took over can resume through
 * onChannelSelected. onChannelSelected runs the token dialog, image channel or video dialog path,
 * and results go out through ShareActions.finish or the event reporter.
 */
package com.bytedance.ug.sdk.share.impl.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ShareRequester;
import com.bytedance.ug.sdk.share.api.channel.ShareModel;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareEventType;
import com.bytedance.ug.sdk.share.api.model.ShareExtraParams;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.model.ShareStage;
import com.bytedance.ug.sdk.share.api.model.ShareStrategy;
import com.bytedance.ug.sdk.share.api.model.TokenShareInfo;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.api.ui.DownloadProgress;
import com.bytedance.ug.sdk.share.callback.ChannelSelectListener;
import com.bytedance.ug.sdk.share.callback.ShareCheckCallback;
import com.bytedance.ug.sdk.share.callback.ShareListCallback;
import com.bytedance.ug.sdk.share.callback.ShareProgressCallback;
import com.bytedance.ug.sdk.share.channel.params.LongImageExtraParams;
import com.bytedance.ug.sdk.share.impl.channel.BaseShareChannel;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.bytedance.ug.sdk.share.impl.utils.MediaStoreHelper;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one registered share: asks the share server what the channel shares, lets the host's
 * check callback take the share over, then shares by the strategy the server chose.
 */
public class ShareFlow implements ShareListCallback, ChannelSelectListener {
    private static final String TAG = "ShareFlow";

    private final ShareRequest request;
    /**
     * The list callbacks and all download UI work are posted here, so they run on the main looper
     * whatever thread they come from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareFlow(ShareRequest request) {
        this.request = request;
    }

    public void start() {
        ShareContent content = request.getShareContent();
        if (content == null) {
            return;
        }
        // The page source also serves as the panel id, both on the content and as share_panel_id
        // in the info request.
        content.setPanelId(request.getPageSource());
        // A panel needs the host's panel UI; only auto-shares without one are run.
        if (request.isShowPanel() || !request.isAutoShare()) {
            ShareActions.finish(content, ShareResult.CODE_FAILED, "share panel is not supported");
            return;
        }
        // requestApi returns its body directly, so the call runs on the loader's executor and only
        // the result handling is posted back.
        ImageLoader.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ShareInfo> infos = requestShareInfo();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infos == null) {
                            onLoadFailed();
                        } else {
                            onListLoaded(infos);
                        }
                    }
                });
            }
        });
    }

    /**
     * POSTs the request data with the panel id to the activity's share-info URL; null on any
     * failure.
     */
    private List<ShareInfo> requestShareInfo() {
        // The URL comes from the host interceptor config, not from the share server's init data.
        String url = ImageLoader.getInstance().getInterceptorConfig().optString("default_act_share_info_url");
        try {
            // The extra JSON is copied through toString, so adding share_panel_id leaves the
            // request's own object unchanged.
            JSONObject params = request.getExtraJson() == null ? new JSONObject() : new JSONObject(request.getExtraJson().toString());
            params.put("share_panel_id", request.getPageSource());
            JSONObject response = new JSONObject(ImageLoader.getInstance().requestApi(url, params));
            JSONObject data = response.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("share_info_list");
            // optInt gives 0 for a missing err_no, so only an explicit non-zero code or a missing
            // share_info_list counts as refused.
            if (response.optInt("err_no") != 0 || array == null) {
                ShareLogger.info(TAG, "share info refused: " + response.optString("err_tips"));
                return null;
            }
            List<ShareInfo> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped. An empty array yields an empty
                // list, which onListLoaded handles like a failed load.
                if (array.optJSONObject(i) != null) {
                    infos.add(ShareInfo.fromJson(array.optJSONObject(i)));
                }
            }
            return infos;
        } catch (Exception e) {
            ShareLogger.info(TAG, "share info request failed: " + e);
            return null;
        }
    }

    @Override
    public void onListLoaded(List<ShareInfo> shareInfoList) {
        ShareContent content = request.getShareContent();
        String channel = ShareChannelType.getShareItemTypeName(content.getShareChanelType());
        ShareInfo info = null;
        // The first entry is the fallback, and each entry whose channel matches replaces it, so
        // the last match wins. For example, with channels [a, b, b], a share on b takes the third
        // entry and a share on c takes the first.
        for (ShareInfo item : shareInfoList) {
            if (info == null || channel.equals(item.channel)) {
                info = item;
            }
        }
        // This is reached only when the list is empty, and it is handled like a failed request.
        if (info == null) {
            onLoadFailed();
            return;
        }
        // The server entry's values overwrite whatever the host had set on these content fields.
        content.setShareStrategy(ShareStrategy.of(info.shareType));
        content.setTokenShareInfo(TokenShareInfo.fromJson(info.tokenInfo));
        content.setHiddenImageUrl(info.imageUrl);
        content.setVideoUrl(info.videoUrl);
        content.setTargetUrl(info.shareUrl);
        content.setExtra(info.extra);
        dispatch(content);
    }

    /**
     * Without share info the content has no strategy; the host's check still sees it, so it can
     * end its own share.
     */
    @Override
    public void onLoadFailed() {
        dispatch(request.getShareContent());
    }

    private void dispatch(ShareContent content) {
        ShareCheckCallback checkCallback = request.getCheckCallback();
        // A check callback that returns true owns the share from here. It gets this flow as its
        // listener, so it can resume by calling onChannelSelected with the content.
        if (checkCallback != null && checkCallback.canShare(content, this)) {
            return;
        }
        onChannelSelected(content);
    }

    @Override
    public void onChannelSelected(ShareContent content) {
        Activity activity = request.getActivity();
        // The activity may finish while the info request runs. In that case the share is reported
        // as failed and no dialog is shown.
        if (activity == null || activity.isFinishing()) {
            ShareActions.finish(content, ShareResult.CODE_FAILED, "activity is gone");
            return;
        }
        ShareStrategy strategy = content.getShareStrategy();
        // A token or video strategy without its dialog falls through to the last branch and fails.
        // So does a null strategy after a failed info load.
        if (strategy == ShareStrategy.SHARE_WITH_TOKEN && content.getTokenDialog() != null) {
            content.getTokenDialog().setShareInfo(content, new ShareDialogCallback(content, ShareStage.TOKEN_DIALOG) {
                @Override
                protected void onConfirmed() {
                    // The result is reported before the token dialog is dismissed. Because the
                    // callback is already marked confirmed, this dismiss is not reported as
                    // DISMISS.
                    boolean opened = ShareActions.openChannel(activity, content, getShareText(content));
                    ShareActions.finish(content, opened ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAILED,
                            opened ? "success" : "channel app can not be opened");
                    content.getTokenDialog().dismiss();
                }
            });
            content.getTokenDialog().show();
        } else if (strategy == ShareStrategy.SHARE_WITH_IMAGE_TOKEN) {
            if (content.getShareChanelType() == ShareChannelType.LONG_IMAGE) {
                // the long-image channel shares through a model carried in the content's extra params
                LongImageExtraParams longImage = new LongImageExtraParams();
                // The model wraps this request and activity, and it replaces any extra params the
                // host had set on the content.
                longImage.setShareData(new ShareModel.ShareModelBuilder(activity).setRequest(request).build());
                ShareExtraParams params = new ShareExtraParams();
                params.setData(longImage);
                content.setExtraParams(params);
            }
            BaseShareChannel channel = createImageChannel(activity, content.getShareChanelType());
            // Only a missing channel or a false from shareImage is reported here. When shareImage
            // returns true, the result is left to the channel.
            if (channel == null || !channel.shareImage(content)) {
                ShareActions.finish(content, ShareResult.CODE_FAILED, "image share failed");
            }
        } else if (strategy == ShareStrategy.SHARE_WITH_VIDEO && content.getVideoDialog() != null) {
            content.getVideoDialog().setShareInfo(content, new ShareDialogCallback(content, ShareStage.VIDEO_DIALOG) {
                @Override
                protected void onConfirmed() {
                    // The video dialog closes before the permission prompt and the download. On a
                    // denial, withStoragePermission reports DENIED and nothing is downloaded.
                    content.getVideoDialog().dismiss();
                    ShareActions.withStoragePermission(activity, content, new Runnable() {
                        @Override
                        public void run() {
                            downloadVideo(activity, content);
                        }
                    });
                }
            });
            content.getVideoDialog().show();
        } else {
            // The strategy is printed as is, so after a failed info load the message reads "no way
            // to share null".
            ShareActions.finish(content, ShareResult.CODE_FAILED, "no way to share " + strategy);
        }
    }

    public static String getShareText(ShareContent content) {
        TokenShareInfo info = content.getTokenShareInfo();
        // The token text is preferred. A missing or empty token text falls back to the content's
        // target URL.
        return info != null && !TextUtils.isEmpty(info.getContent()) ? info.getContent() : content.getTargetUrl();
    }

    /**
     * The image channels live under keep/impl and are found by name: the long-image one for
     * LONG_IMAGE, the image one for every other channel.
     */
    private BaseShareChannel createImageChannel(Context context, ShareChannelType type) {
        // The class is loaded by reflection and needs a public constructor that takes a Context. A
        // missing class or constructor yields null, and the caller reports the share as failed.
        String name = type == ShareChannelType.LONG_IMAGE ? "LongImageShareImpl" : "ImageShareImpl";
        try {
            return (BaseShareChannel) Class.forName("com.bytedance.ug.sdk.share.keep.impl." + name)
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            ShareLogger.info(TAG, "no image channel " + name + ": " + e);
            return null;
        }
    }

    /**
     * The host downloads the video; it is then put in the gallery and the channel opened. A
     * failed or cancelled download is reported as an event, which the host may answer with a
     * token share.
     */
    private void downloadVideo(Activity activity, ShareContent content) {
        // The host's image callback also acts as the video downloader. Without it, or without a
        // video URL, the download fails at once and is reported as an event, not as a finish
        // result.
        ShareRequester downloader = ImageLoader.getInstance().getConfig() == null ? null
                : ImageLoader.getInstance().getConfig().getImageCallback();
        if (downloader == null || TextUtils.isEmpty(content.getVideoUrl())) {
            reportDownload(content, ShareEventType.FAILED, "video can not be downloaded");
            return;
        }
        // The external cache is used when available; otherwise the internal cache is used.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String url = content.getVideoUrl();
        // The file name comes from the URL's hash, so the same URL always maps to the same file
        // name in that directory.
        String name = "share_video_" + Math.abs(url.hashCode()) + ".mp4";
        DownloadProgress progress = content.getProgressDialog();
        if (progress != null) {
            progress.show();
            // When the progress view is a Dialog, cancelling it calls the downloader's plain share
            // with the same file name, directory and URL.
            if (progress instanceof Dialog) {
                ((Dialog) progress).setOnCancelListener(dialog -> downloader.share(content, name, dir.getPath(), url));
            }
        }
        downloader.shareWithCallback(content, name, dir.getPath(), url, new ShareProgressCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int value) {
                // Progress values are passed straight to updateProgress on the main looper, in
                // whatever range the downloader reports.
                mainHandler.post(() -> {
                    if (progress != null) {
                        progress.updateProgress(value);
                    }
                });
            }

            @Override
            public void onSuccess() {
                mainHandler.post(() -> {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // The file is found by the same directory and name given to the downloader. A
                    // null Uri means the gallery save failed, and the channel is not opened.
                    Uri uri = MediaStoreHelper.saveToGallery(activity, new File(dir, name).getPath(), false);
                    if (uri == null) {
                        reportDownload(content, ShareEventType.FAILED, "save video failed");
                        return;
                    }
                    boolean opened = ShareActions.openChannel(activity, content, getShareText(content));
                    ShareActions.finish(content, opened ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAILED,
                            opened ? "success" : "channel app can not be opened");
                });
            }

            @Override
            public void onFailure(Throwable e) {
                mainHandler.post(() -> {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // String.valueOf yields "null" when no throwable was given.
                    reportDownload(content, ShareEventType.FAILED, String.valueOf(e));
                });
            }

            @Override
            public void onCancel() {
                mainHandler.post(() -> {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    reportDownload(content, ShareEventType.CANCELED, "download canceled");
                });
            }
        });
    }

    /**
     * Download problems go out through reportEvent rather than finish, so no ShareResult is
     * reported for them.
     */
    private static void reportDownload(ShareContent content, ShareEventType type, String message) {
        if (content.getEventReporter() != null) {
            content.getEventReporter().reportEvent(type, message, content);
        }
    }
}
