/*
 * Sends share-related POST requests through the ShareApi service built by NiuApiFactory. Each
 * public method creates the service, fills a body map and enqueues the call with a ShareCallback.
 * That callback passes success and failure to the caller's callback, or drops them when the
 * caller's callback is null. ShareCallback adapts BaseCallback in two ways: the one-argument
 * onSuccess forwards with a null message and false, and onError turns error codes into onFailure2
 * calls. The repository holds no state, so the order of calls does not matter.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.bytedance.ug.sdk.niu.impl.share.model.CardStatusResponse;
import com.bytedance.ug.sdk.niu.impl.share.model.MsgResponse;
import com.bytedance.ug.sdk.niu.impl.share.model.VideoResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享数据仓库
 * 封装分享相关的所有网络请求
 */
public class ShareDataRepository {

    private ShareDataRepository() {
    }

    private static ShareDataRepository instance;

    /**
     * Lazy double-checked singleton; the instance holds no fields and only groups the request
     * methods.
     */
    public static ShareDataRepository getInstance() {
        if (instance == null) {
            synchronized (ShareDataRepository.class) {
                if (instance == null) {
                    instance = new ShareDataRepository();
                }
            }
        }
        return instance;
    }


    /**
     * 兑换卡片
     *
     * @param shareId  分享id
     * @param token_type 口令类型
     */
    public void exchangeCards(final long shareId,final int token_type, final ShareCallback<CardStatusResponse> callback) {
        // A new service object is created for each request rather than cached.
        ShareApi api = NiuApiFactory.createService(ShareApi.class);
        Map<String, Object> params = new HashMap<>();
        // The body carries the share id and the token type under the keys share_id and type.
        params.put("share_id", shareId);
        params.put("type", token_type);
        // The anonymous wrapper lets the caller pass a null callback, and it forwards results and
        // errors unchanged.
        api.exchangeCards(params).enqueue(new ShareCallback<CardStatusResponse>() {
            @Override
            public void onSuccess(CardStatusResponse result, String msg, boolean needDisplay) {
                if (callback != null) {
                    callback.onSuccess(result, msg, needDisplay);
                }
            }

            @Override
            public void onFailure2(int errTpe, String errMsg, String msg) {
                if (callback != null) {
                    callback.onFailure2(errTpe, errMsg, msg);
                }
            }
        });
    }


    /**
     * 确认邀请
     *
     * @param inviterData 邀请数据
     */
    public void ackInvite(final String inviterData, final ShareCallback<MsgResponse> callback) {
        ShareApi api = NiuApiFactory.createService(ShareApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("inviter_data", inviterData);
        api.ackInvite(params).enqueue(new ShareCallback<MsgResponse>() {
            @Override
            public void onSuccess(MsgResponse result, String msg, boolean needDisplay) {
                if (callback != null) {
                    callback.onSuccess(result, msg, needDisplay);
                }
            }

            @Override
            public void onFailure2(int errTpe, String errMsg, String msg) {
                if (callback != null) {
                    callback.onFailure2(errTpe, errMsg, msg);
                }
            }
        });
    }

    /**
     * 视频类型分享
     *
     * @param share_panel_id 分享面板id
     */
    public void shareVideo(final String share_panel_id, final JSONObject data, final ShareCallback<VideoResponse> callback) {
        ShareApi api = NiuApiFactory.createService(ShareApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("share_panel_id", share_panel_id);
        // data must be non-null; it is sent as its JSON string in a map of String values, unlike
        // the Object-valued maps of the other two requests.
        params.put("data", data.toString());
        api.shareVideo(params).enqueue(new ShareCallback<VideoResponse>() {
            @Override
            public void onSuccess(VideoResponse result, String msg, boolean needDisplay) {
                if (callback != null) {
                    callback.onSuccess(result, msg, needDisplay);
                }
            }

            @Override
            public void onFailure2(int errTpe, String errMsg, String msg) {
                if (callback != null) {
                    callback.onFailure2(errTpe, errMsg, msg);
                }
            }
        });
    }


    public interface ShareApi {
        @POST("niu/cards/exchange/")
        Call<NiuResponse<CardStatusResponse>> exchangeCards(@Body Map<String, Object> param);

        @POST("/niu/task/ack_invite/")
        Call<NiuResponse<MsgResponse>> ackInvite(@Body Map<String, Object> param);

        @POST("/niu/share/share_video/")
        Call<NiuResponse<VideoResponse>> shareVideo(@Body Map<String, String> param);
    }

    public static abstract class ShareCallback<T> extends BaseCallback<T> {

        @Override
        public void onSuccess(T result) {
            // Results that come without message details reach the three-argument onSuccess with
            // msg null and needDisplay false.
            onSuccess(result, null, false);
        }

        public abstract void onSuccess(T result, String msg, boolean needDisPlay);

        @Override
        public void onError(Throwable e, int errType, String errMsg) {
            // A positive errType keeps its own errMsg. Zero or negative codes replace errMsg with
            // a fixed network-error text, and -10000 is also reported as -1. For example,
            // onError(e, -10000, "x") calls onFailure2(-1, network text, null), while onError(e,
            // 3, "x") calls onFailure2(3, "x", null); the third argument is always null.
            if (errType > 0) {
                onFailure2(errType, errMsg, null);
            } else {
                if (errType == -10002) {
                    onFailure2(errType, "网络不给力，请稍后重试", null);
                } else if (errType == -10000) {
                    onFailure2(-1, "网络不给力，请稍后重试", null);
                } else {
                    onFailure2(errType, "网络不给力，请稍后重试", null);
                }
            }
        }


        public abstract void onFailure2(int errTpe, String errMsg, String msg);

    }
}
