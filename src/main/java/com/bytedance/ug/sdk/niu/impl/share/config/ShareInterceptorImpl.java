/*
 * Intercepts share API calls whose path contains /niu/share/ and runs them through NetworkWrapper,
 * showing server and network errors as toasts on the top activity. It also supplies the
 * framework's share configuration, using token patterns from ShareUrls. Scheme URLs that match the
 * text-token pattern are claimed here as well.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.exception.NetworkNotAvailabeException;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NetworkWrapper;
import com.bytedance.ug.sdk.niu.impl.share.util.ShareUrls;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareTokenUtils;
import com.bytedance.ug.sdk.niu.impl.util.CardMapParser;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.bytedance.ug.sdk.share.api.ShareDelegate;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InterruptedIOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInterceptorImpl implements ShareDelegate {
    @Override
    public boolean isSupported(String api) {
        // The api is trimmed before matching; a null or empty api is never supported.
        return !TextUtils.isEmpty(api) && api.trim().contains("/niu/share/");
    }

    @Override
    public String invokeApi(int type, String api) throws Exception {
        // The type argument is unused, so every plain call is a GET.
        return NetworkWrapper.executeGetRequest(api);
    }

    @Override
    public String invokeApiWithParams(int type, String api, JSONObject jsonObject) throws Exception {
        // result starts empty, so a caught network failure returns an empty string rather than
        // null.
        String result = "";
        try {
            // The request body is rebuilt through CardMapParser.toMap before posting. A non-zero
            // err_no shows err_tips, but the raw response is still returned to the caller.
            result = NetworkWrapper.executePostJson(api, new JSONObject(CardMapParser.toMap(jsonObject)));
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.optInt("err_no") != 0) {
                    NiuLogger.log("ShareInterceptConfigImpl", "share data is error");
                    showErrorToast(jsonObject1.optString("err_tips"));
                }
            }
        } catch (NetworkNotAvailabeException e) {
            // Only unavailable-network and interrupted-IO failures, which include socket timeouts,
            // are caught here, and both show the same toast. Any other exception propagates to the
            // caller, including a JSONException from parsing the response.
            ThrowableExtension.printStackTrace(e);
            NiuLogger.log("ShareInterceptConfigImpl", "network is not available exception");
            showErrorToast("网络不给力，请稍后重试");
        } catch (InterruptedIOException e) {
            ThrowableExtension.printStackTrace(e);
            NiuLogger.log("ShareInterceptConfigImpl", "network timeout exception");
            showErrorToast("网络不给力，请稍后重试");
        }
        return result;
    }

    private void showErrorToast(String tips) {
        // The activity is captured before the post, and the toast runs on the main looper. Nothing
        // is shown when there is no top activity or the tip is empty, for example err_no 1 with no
        // err_tips.
        final Activity currentActivity = LifeCycleManager.getInstance().getTopActivity();
        if (currentActivity != null && !TextUtils.isEmpty(tips)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NiuLogger.log("ShareInterceptConfigImpl", "show error toast");
                    ToastUtils.show(currentActivity, tips);
                }
            });
        }
    }

    @Override
    public JSONObject getConfig() {
        JSONObject config = new JSONObject();
        try {
            // The share URL and three token patterns come from ShareUrls and the watermark window
            // comes from NiuSDK; the other values are literals.
            config.put("default_act_share_info_url", ShareUrls.getShareUrl());
            config.put("default_token_act_reg", ShareUrls.getTokenRule());
            config.put("default_token_pic_reg", ShareUrls.getNumericTokenRule());
            config.put("default_token_video_reg", ShareUrls.getDigitsTokenRule());
            config.put("save_video_share_dialog_times", Integer.MAX_VALUE);
            config.put("download_success_share_delay", 0);
            config.put("save_video_continue_share_dialog_times", 0);
            config.put("enable_video_qrcode_parse", true);
            config.put("enable_video_hidden_watermark", true);
            config.put("hide_save_image_preview_dialog", true);
            config.put("video_hidden_watermark_start_time", NiuSDK.getVideoWatermarkStartTime());
            config.put("video_hidden_watermark_end_time", NiuSDK.getVideoWatermarkEndTime());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return config;
    }

    @Override
    public boolean tryOpenScheme(Activity activity, String url) {
        // A URL matching the text-token pattern is uploaded under the QR-code token type and
        // reported as handled; any other URL returns false.
        if (ShareTokenUtils.hasMatchingToken(url, NiuShareTokenType.TYPE_TEXT_TOKEN)) {
            ShareTokenUtils.uploadToken(url, NiuShareTokenType.TYPE_QRCODE_TOKEN);
            return true;
        }
        return false;
    }
}
