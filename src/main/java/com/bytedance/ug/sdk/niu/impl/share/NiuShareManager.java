/*
 * Runs one share at a time on top of the share SDK. init wires the SDK's dependencies once and
 * uploads any stored update token. doExposedShare checks the request, builds content with dialogs
 * and an event reporter, and registers it. The check callback then picks a branch by share
 * strategy: it forwards token shares directly, or first renders a bitmap and, for video, fetches a
 * URL. Image and video failures fall back to a token share through retryWithToken. State shared
 * across these calls is the sharing flag, pendingShare, callback, resultListener, pageSource and
 * shareMode, so calls from several shares must not overlap.
 */
package com.bytedance.ug.sdk.niu.impl.share;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkExceptionUtil;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.niu.impl.share.config.ActivityProviderImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.DownloadImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.ImageLoaderImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.LogImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.NetworkImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.PermissionImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.RecognizeTokenHandler;
import com.bytedance.ug.sdk.niu.impl.share.config.ShareConfigImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.ShareInfoImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.ShareInterceptorImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.ShareUiImpl;
import com.bytedance.ug.sdk.niu.impl.share.config.TaskExecutorImpl;
import com.bytedance.ug.sdk.niu.impl.share.model.VideoResponse;
import com.bytedance.ug.sdk.niu.impl.share.ui.DownloadProgressDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.EmptyShareCallback;
import com.bytedance.ug.sdk.niu.impl.share.ui.ImageShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.TokenShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.VideoShareDialog;
import com.bytedance.ug.sdk.niu.impl.share.utils.CardUtils;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDataRepository;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareDialogHelper;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareEventReporter;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareImageHelper;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareTokenUtils;
import com.bytedance.ug.sdk.share.ShareSdk;
import com.bytedance.ug.sdk.share.callback.ChannelSelectListener;
import com.bytedance.ug.sdk.share.callback.ShareCheckCallback;
import com.bytedance.ug.sdk.share.api.ShareConfig;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareErrorType;
import com.bytedance.ug.sdk.share.api.model.ShareEvent;
import com.bytedance.ug.sdk.share.api.model.ShareEventType;
import com.bytedance.ug.sdk.share.api.model.ShareResult;
import com.bytedance.ug.sdk.share.api.model.ShareStage;
import com.bytedance.ug.sdk.share.api.model.ShareStrategy;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.api.token.TokenHandler;
import com.bytedance.ug.sdk.share.impl.channel.ShareChannelInfo;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.token.TokenHandlerRegistry;
import com.bytedance.ug.sdk.share.impl.token.TokenStore;
import com.bytedance.ug.sdk.share.impl.utils.AppUtils;
import com.bytedance.ug.sdk.share.impl.utils.SharedPrefsHelper;
import com.bytedance.ug.sdk.share.impl.network.model.PanelInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuShareManager {

    private static final String TAG = "NiuShareManager";
    /**
     * Guards init with compareAndSet, so SDK setup runs once even if init is called repeatedly or
     * from several threads.
     */
    private AtomicBoolean initialized;
    /**
     * Listener kept so a failed image or video path can re-dispatch the content as a token share;
     * set after a video fetch or a bitmap failure, consumed and cleared by retryWithToken.
     */
    private ChannelSelectListener pendingShare;
    /**
     * False while a video URL request is outstanding, true once it has succeeded or failed; read
     * through isVideoReady.
     */
    private boolean videoReady;
    /**
     * Set true only after every check in doExposedShare passes, and reset when a strategy branch
     * forwards or fails, so it blocks a second share while one is in progress.
     */
    private boolean sharing;
    /**
     * One-shot listener for the video URL fetch; cleared after a success, and after a failure when
     * it was set.
     */
    private ShareCallback callback;
    /**
     * Per-share context read by notifyResult; shareMode starts as "" and becomes "token", "image",
     * "video", "image_to_token" or "video_to_token" depending on the branch taken.
     */
    private String pageSource;
    private ResultListener resultListener;
    private String shareMode;

    private NiuShareManager() {
        this.initialized = new AtomicBoolean(false);
        this.videoReady = false;
        this.sharing = false;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final NiuShareManager instance = new NiuShareManager();
    }

    public static NiuShareManager getInstance() {
        return NiuShareManager.SingletonHolder.instance;
    }

    /**
     * The cold start is reported on every call, before the guard; only SDK setup is limited to the
     * first call.
     */
    public void init(Application application) {
        NiuLogger.log(TAG, "init() is called");

        NiuEventReporter.reportColdStart();

        if (initialized.compareAndSet(false, true)) {
            // Host share SDK setup depends on a share config being present, while the Niu token
            // handling below is set up either way.
            if (NiuSDKConfigManager.getInstance().getSdkConfig().getShareConfig() != null) {
                initHostShare(application);
            }
            initNiuShareConfig();
        }
    }

    public void initHostShare(Application application) {
        NiuLogger.log(TAG, "initHostShare() is called");

        // Every dependency slot of the share SDK is filled with a local implementation, with debug
        // and test modes off.
        ShareSdk.init(
                application,
                new ShareConfig.ShareConfigBuilder()
                        .setContentProvider(new ShareConfigImpl())
                        .setPermissionRequester(new PermissionImpl())
                        .setImageCallbackRegistry(new ImageLoaderImpl())
                        .setImageCallback(new DownloadImpl())
                        .setNetworkClient(new NetworkImpl())
                        .setNavigator(new ShareInfoImpl())
                        .setActivityProvider(new ActivityProviderImpl())
                        .setExecutor(new TaskExecutorImpl())
                        .setEnvironment(new LogImpl())
                        .setComponentFactory(new ShareUiImpl())
                        .setDebugMode(false)
                        .setTestMode(false)
                        .build()
        );
    }

    /**
     * Public and not checked against the initialized flag, so a direct call repeats the
     * interceptor and handler registration and the token upload.
     */
    public void initNiuShareConfig() {
        NiuLogger.log(TAG, "initNiuShareConfig() is called");

        ImageLoader.getInstance().setInterceptor(new ShareInterceptorImpl());

        ArrayList<TokenHandler> handlers = new ArrayList<>();
        handlers.add(new RecognizeTokenHandler());
        TokenHandlerRegistry.getInstance().registerTokenHandlers(handlers);

        readUpdateToken();
    }

    /**
     * Runs on the image loader's executor, off the calling thread; a stored token is uploaded as a
     * text token and then removed right after the upload call, so it is not sent again on the next
     * start.
     */
    private void readUpdateToken() {
        ImageLoader.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                String tokenContent = SharedPrefsHelper.of("niu_update_token.sp").getString("key_token_content", "");

                NiuLogger.log(TAG, "readUpdateTokenSp() is called, updateToken is " + tokenContent);
                if (!TextUtils.isEmpty(tokenContent)) {
                    ShareTokenUtils.uploadToken(tokenContent, NiuShareTokenType.TYPE_TEXT_TOKEN);
                    SharedPrefsHelper.of("niu_update_token.sp").remove("key_token_content");
                }
            }
        });
    }

    /**
     * Both WeChat channels are checked against the same install requirement through the channel
     * type's package name.
     */
    private static boolean isWeChatType(ShareChannelType channel) {
        return channel == ShareChannelType.WX || channel == ShareChannelType.WX_TIMELINE;
    }

    private static boolean isQqType(ShareChannelType channel) {
        return channel == ShareChannelType.QQ || channel == ShareChannelType.QZONE;
    }

    /**
     * Reports 0 for success, 1 for failure and 2 for cancellation. Checks run in order: busy, null
     * activity, app installed, network. Only after all of them pass is the share marked as running
     * and handed to the SDK.
     */
    public void doExposedShare(Activity activity, String channel, String pageSource, int tokenType, String[] cardIds, String showType, ResultListener resultListener) {
        NiuLogger.log(TAG, "doExposedShare() is called");

        ShareEventReporter.reportShareClick(channel, pageSource, tokenType);

        // A call made while another share is running is rejected without replacing that share's
        // listener, page source or mode, so the running share still reports to its own caller.
        if (sharing) {
            NiuLogger.log(TAG, "share result : is sharing or activity is null");
            ShareEventReporter.reportShareComplete(1, "is sharing or activity is null", pageSource, "");
            if (resultListener != null) {
                resultListener.onResult(1, "is sharing or activity is null");
            }
            return;
        }

        this.resultListener = resultListener;
        this.pageSource = pageSource;
        this.shareMode = "";

        // The listener, page source and mode are stored before the remaining checks, so an early
        // rejection is reported with this call's page source and reaches this call's listener.
        if (activity == null) {
            notifyResult(1, "is sharing or activity is null");
            return;
        }

        // The install check applies only to WeChat and QQ channel types; any other channel goes
        // straight to the network check.
        ShareChannelType type = ShareChannelType.getShareItemType(channel);
        if ((NiuShareManager.isWeChatType(type) || NiuShareManager.isQqType(type)) && !AppUtils.isAppInstalled(type.mPackageName)) {
            ToastUtils.show(activity, activity.getString(NiuShareManager.isWeChatType(type) ? R.string.niu_wechat_not_install : R.string.niu_qq_not_install));
            notifyResult(1, channel + " is not install");
            return;
        }

        if (!NetworkExceptionUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, "网络不给力，请稍后重试");
            notifyResult(1, "network is not available");
            return;
        }

        // Set only here, after all early rejections, so a rejected call never leaves the manager
        // stuck in the sharing state.
        sharing = true;

        // The content carries a dialog for each strategy and a no-op callback; the event reporter
        // below turns SDK events into notifyResult calls.
        ShareContent shareContent = new ShareContent.ShareContentBuilder()
                .setChannelType(type)
                .setTokenDialog(new TokenShareDialog(activity, tokenType, showType))
                .setImageDialog(new ImageShareDialog(activity, tokenType, showType))
                .setVideoDialog(new VideoShareDialog(activity, tokenType, showType))
                .setProgressDialog(new DownloadProgressDialog(activity))
                .setCallback(new EmptyShareCallback())
                .setEventReporter(new com.bytedance.ug.sdk.share.callback.ShareEventReporter() {
                    @Override
                    public void reportShare(ShareStage shareStage, ShareEvent shareEvent, ShareChannelInfo shareChannelInfo, ShareContent shareContent) {
                        // Dismissing the share UI counts as a cancellation (code 2); after a
                        // success the listener is already cleared, so this only adds a report.
                        if (shareEvent == ShareEvent.DISMISS) {
                            notifyResult(2, "cancel share");
                        }
                    }

                    @Override
                    public void reportError(ShareErrorType shareErrorType, ShareContent shareContent, String message) {
                        // Only DENIED errors produce a result; other error types are ignored here.
                        if (shareErrorType == ShareErrorType.DENIED) {
                            notifyResult(1, message + " is denied");
                        }
                    }

                    @Override
                    public void reportEvent(ShareEventType eventType, String message, ShareContent shareContent) {
                        // A FAILED event records the media failure and attempts the token
                        // fallback, which does nothing unless pendingShare has been set.
                        if (eventType == ShareEventType.CANCELED) {
                            notifyResult(2, "cancel download video");
                        } else if (eventType == ShareEventType.FAILED) {
                            ShareEventReporter.reportShareMedia(true, tokenType, message);
                            retryWithToken(shareContent);
                        }
                    }

                    @Override
                    public void reportResult(ShareResult shareResult) {
                        // A null result is ignored; any non-success code is passed on as failure
                        // with the SDK's message.
                        if (shareResult != null) {
                            if (shareResult.code == ShareResult.CODE_SUCCESS) {
                                notifyResult(0, "success");
                            } else {
                                notifyResult(1, shareResult.message);
                            }
                        }
                    }
                })
                .build();

        JSONObject requestData = buildShareRequestData(channel, tokenType, cardIds, showType);
        // With the panel hidden and auto share on, the check callback below decides how the chosen
        // channel is shared.
        ShareRequest shareRequest = new ShareRequest.Builder(activity)
                .setPageSource(pageSource)
                .setExtraJson(requestData)
                .setShareContent(shareContent)
                .setShowPanel(false)
                .setAutoShare(true)
                .setCheckCallback(new ShareCheckCallback.DefaultShareCheckCallback() {
                    @Override
                    public boolean canShare(ShareContent shareContent, ChannelSelectListener channelSelectListener) {
                        // Forwards to handleInterceptPanelClick together with this share's request
                        // data, so that its branches can read token_type.
                        return handleInterceptPanelClick(shareContent, requestData, channelSelectListener);
                    }
                })
                .build();

        // The request is registered before the loading dialog is shown; each strategy branch
        // dismisses that dialog when it forwards or fails.
        ShareSdk.registerListener(shareRequest);

        ShareDialogHelper.INSTANCE.showDialog(activity);
    }


    /**
     * Builds the request payload; for example channel "wx", token type 2 and show type "a" give
     * {"channel":"wx","token_type":2,"client_extra":"{\"show_type\":\"a\",\"card_ids\":[...]}","skip_video_delay":1},
     * where client_extra is itself a JSON string. If a JSONException is thrown, it is logged and
     * the fields put so far are returned.
     */
    public static JSONObject buildShareRequestData(String channel, int tokenType, String[] cardIds, String showType) {
        JSONObject channelClientExtra = new JSONObject();
        try {
            channelClientExtra.put("channel", channel);
            channelClientExtra.put("token_type", tokenType);
            JSONObject clientExtraParams = new JSONObject();
            clientExtraParams.put("show_type", showType);
            clientExtraParams.put("card_ids", CardUtils.toIntJsonArray(cardIds));
            channelClientExtra.put("client_extra", clientExtraParams.toString());
            channelClientExtra.put("skip_video_delay", 1);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        NiuLogger.log(TAG, "getShareRequestData result is " + channelClientExtra.toString());
        return channelClientExtra;
    }

    /**
     * Returns false only for null content; every other branch returns true and either calls the
     * channel listener itself or defers the call until a bitmap or fallback completes.
     */
    public boolean handleInterceptPanelClick(ShareContent shareContent, JSONObject requestData, ChannelSelectListener channelSelectListener) {
        NiuLogger.log(TAG, "handleInterceptPanelClick() is called");

        if (shareContent == null) {
            notifyResult(1, "shareContent is null");
            return false;
        }

        // Token shares need no extra work, so the dialog is closed and the listener is called at
        // once.
        if (shareContent.getShareStrategy() == ShareStrategy.SHARE_WITH_TOKEN) {
            ShareDialogHelper.INSTANCE.dismissDialog();
            sharing = false;
            shareMode = "token";
            channelSelectListener.onChannelSelected(shareContent);
        } else if (shareContent.getShareStrategy() == ShareStrategy.SHARE_WITH_IMAGE_TOKEN) {
            // token_type falls back to 0 when no request data is given.
            int tokenType = 0;
            if (requestData != null) {
                tokenType = requestData.optInt("token_type");
            }
            generateShareBitmap(shareContent, tokenType, channelSelectListener);
        } else if (shareContent.getShareStrategy() == ShareStrategy.SHARE_WITH_VIDEO) {
            // A video share with no URL starts a fetch that runs alongside bitmap generation;
            // content that already has a URL skips the fetch.
            if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
                videoReady = false;
                ShareDataRepository.getInstance().shareVideo(shareContent.getPanelId(), requestData, new ShareDataRepository.ShareCallback<VideoResponse>() {
                    @Override
                    public void onSuccess(VideoResponse videoResponse, String msg, boolean hasMore) {
                        // Both outcomes store the channel listener so that a later FAILED event or
                        // a bitmap failure can still fall back to a token share.
                        videoReady = true;
                        pendingShare = channelSelectListener;

                        if (videoResponse != null && !TextUtils.isEmpty(videoResponse.videoUrl)) {
                            NiuLogger.log(TAG, "share video url get success");
                            shareContent.setVideoUrl(videoResponse.videoUrl);
                            if (callback != null) {
                                callback.onVideoUrlReady(videoResponse.videoUrl);
                            }
                        } else {
                            NiuLogger.log(TAG, "share video response is null");
                            ShareEventReporter.reportShareMedia(true, requestData != null ? requestData.optInt("token_type") : 0, "");
                            if (callback != null) {
                                callback.onVideoFailed();
                            }
                        }
                        // Cleared after either branch, so a callback set later is not reached by
                        // this fetch's result.
                        callback = null;
                    }

                    @Override
                    public void onFailure2(int code, String msg, String tips) {
                        videoReady = true;
                        NiuLogger.log(TAG, "share video url get failed");
                        ShareEventReporter.reportShareMedia(true, requestData != null ? requestData.optInt("token_type") : 0, "");
                        pendingShare = channelSelectListener;
                        if (callback != null) {
                            callback.onVideoFailed();
                            callback = null;
                        }
                    }
                });
            }

            // The cover bitmap is generated whether or not the video fetch has finished; the two
            // complete independently.
            int tokenType = 0;
            if (requestData != null) {
                tokenType = requestData.optInt("token_type");
            }
            generateShareBitmap(shareContent, tokenType, channelSelectListener);
        } else {
            // Any other strategy ends the share with failure code 1.
            ShareDialogHelper.INSTANCE.dismissDialog();
            sharing = false;
            notifyResult(1, "share interface is failed");
        }

        return true;
    }

    /**
     * Needs both a stored listener and content. An image-share channel has no token fallback, so
     * it fails with a toast. Every other channel is switched to token strategy and dispatched
     * again. Clearing pendingShare makes each stored listener serve one retry.
     */
    public void retryWithToken(ShareContent shareContent) {
        if (pendingShare != null && shareContent != null) {
            if (shareContent.getShareChanelType() == ShareChannelType.IMAGE_SHARE) {
                ToastUtils.show(NiuSDKConfigManager.getInstance().getContext(), "保存失败，请重试");
                shareMode = "image";
                notifyResult(1, "save image failed");
            } else {
                // The mode is computed from the strategy before that strategy is overwritten;
                // reversing the two lines would always yield "video_to_token".
                shareMode = shareContent.getShareStrategy() == ShareStrategy.SHARE_WITH_IMAGE_TOKEN ? "image_to_token" : "video_to_token";
                shareContent.setShareStrategy(ShareStrategy.SHARE_WITH_TOKEN);
                pendingShare.onChannelSelected(shareContent);
            }
            pendingShare = null;
        }
    }

    /**
     * On success the rendered bitmap replaces any hidden image URL and the content is forwarded.
     * The mode is "image" for image-token shares and "video" for the video branch. On failure the
     * dialog closes and the share falls back through retryWithToken.
     */
    private void generateShareBitmap(ShareContent shareContent, int tokenType, ChannelSelectListener channelSelectListener) {
        ShareImageHelper.getInstance().loadFrameConfig(shareContent, tokenType, new ShareImageHelper.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                NiuLogger.log(TAG, "generate share bitmap success");
                shareContent.setImage(bitmap);
                shareContent.setHiddenImageUrl(null);
                ShareDialogHelper.INSTANCE.dismissDialog();
                sharing = false;
                shareMode = shareContent.getShareStrategy() == ShareStrategy.SHARE_WITH_IMAGE_TOKEN ? "image" : "video";
                channelSelectListener.onChannelSelected(shareContent);
            }

            @Override
            public void onFailed() {
                ShareDialogHelper.INSTANCE.dismissDialog();
                sharing = false;
                NiuLogger.log(TAG, "generate share bitmap failed");
                pendingShare = channelSelectListener;
                retryWithToken(shareContent);
            }
        });
    }

    /**
     * Every call is reported, but the listener is cleared after its first result; for example, a
     * success followed by a DISMISS produces two reports and one onResult(0, "success").
     */
    private void notifyResult(int result, String msg) {
        NiuLogger.log(TAG, "share result : " + msg);
        ShareEventReporter.reportShareComplete(result, msg, pageSource, shareMode);
        if (resultListener != null) {
            resultListener.onResult(result, msg);
            resultListener = null;
        }
    }

    /**
     * Returns the channel list of the first cached panel whose id matches and whose list is
     * non-empty; an empty or unknown id yields an empty array.
     */
    public String[] getShareChannels(String panelId) {
        String[] channels = new String[0];
        if (!TextUtils.isEmpty(panelId)) {
            List<PanelInfo> panelInfos = TokenStore.getInstance().getPanels();
            if (panelInfos != null && !panelInfos.isEmpty()) {
                for (PanelInfo panelInfo : panelInfos) {
                    if (panelId.equals(panelInfo.getPanelId()) && panelInfo.getChannelList() != null && panelInfo.getChannelList().size() > 0) {
                        channels = panelInfo.getChannelList().toArray(new String[0]);
                        break;
                    }
                }
            }
        }

        NiuLogger.log(TAG, "getShareChannel(), panelId: " + panelId + ", channels: " + Arrays.toString(channels));
        return channels;
    }

    public boolean isVideoReady() {
        return videoReady;
    }

    /**
     * Must be set before the video fetch completes to receive its outcome, because the fetch
     * clears it afterwards.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the result of the video URL fetch started by the video branch.
     */
    public interface ShareCallback {
        void onVideoUrlReady(String videoUrl);

        void onVideoFailed();
    }

    /**
     * Receives the code passed to notifyResult or to the busy rejection: 0 success, 1 failure, 2
     * cancel.
     */
    public interface ResultListener {
        void onResult(int code, String msg);
    }
}
