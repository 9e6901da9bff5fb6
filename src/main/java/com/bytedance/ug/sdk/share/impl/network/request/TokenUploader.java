/*
 * Matches a token against the rules for its type and posts it to the matching rule's reflex URL.
 * The recognised TokenInfo is handed to TokenHandlerRegistry on the main thread. The work runs
 * through ImageLoader.executeAsync, off the calling thread. If the request throws, the token is
 * stored in shared preferences.
 */
package com.bytedance.ug.sdk.share.impl.network.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.bytedance.ug.sdk.share.impl.token.TokenHandlerRegistry;
import com.bytedance.ug.sdk.share.impl.token.TokenStore;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.impl.utils.SharedPrefsHelper;

import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Sends a token to the reflex URL of the rule it matches and hands what the server recognised to
 * the token handlers. A token that could not be sent is kept, and sent again at the next start.
 */
public class TokenUploader {
    private static final String TAG = "TokenUploader";
    private static final TokenUploader INSTANCE = new TokenUploader();

    public static TokenUploader getInstance() {
        return INSTANCE;
    }

    /**
     * tokenType: 0 text, 1 picture, 2 video, 3 QR code.
     */
    public void uploadToken(String token, int tokenType) {
        // Uses the host's executor when one is configured, otherwise the SDK's own thread pool.
        ImageLoader.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                TokenRefluxInfo rule = findRule(token, tokenType);
                // With no matching rule or an empty reflex URL, the token is only logged and not
                // stored.
                if (rule == null || TextUtils.isEmpty(rule.getRefluxUrl())) {
                    ShareLogger.info(TAG, "no token rule matches, type " + tokenType);
                    return;
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put("token", token);
                    params.put("token_type", tokenType);
                    // Throws when there is no interceptor for the URL and no network client. That
                    // exception, like a parse error, lands in the catch below.
                    JSONObject response = new JSONObject(ImageLoader.getInstance().requestApi(rule.getRefluxUrl(), params));
                    JSONObject data = response.optJSONObject("data");
                    // A nonzero err_no or a missing data object counts as not recognised. It is
                    // logged but not stored for a retry.
                    if (response.optInt("err_no") != 0 || data == null) {
                        ShareLogger.info(TAG, "token not recognised: " + response.optString("err_tips"));
                        return;
                    }
                    TokenInfo tokenInfo = TokenInfo.fromJson(data);
                    // The handlers may touch UI, so they are called on the main looper rather than
                    // the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TokenHandlerRegistry.getInstance().handle(tokenInfo);
                        }
                    });
                } catch (Exception e) {
                    ShareLogger.info(TAG, "token upload failed: " + e);
                    // The key is overwritten each time, so only the latest failed token is kept.
                    SharedPrefsHelper.of("niu_update_token.sp").putString("key_token_content", token);
                }
            }
        });
    }

    private TokenRefluxInfo findRule(String token, int tokenType) {
        // An empty token matches no rule.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // Type 1 picks the picture rules and type 2 the video rules. Every other type, including 0
        // and 3, uses the text rules.
        List<TokenRefluxInfo> rules = tokenType == 1 ? TokenStore.getInstance().getPicTokenRefluxInfos()
                : tokenType == 2 ? TokenStore.getInstance().getVideoTokenRefluxInfos()
                : TokenStore.getInstance().getTokenRefluxInfos();
        // The first rule in list order wins. find matches anywhere in the token, so a rule matches
        // a substring unless its pattern is anchored.
        for (TokenRefluxInfo rule : rules) {
            try {
                // Rules with an empty pattern are skipped. An invalid pattern throws, is logged,
                // and the loop moves to the next rule.
                if (!TextUtils.isEmpty(rule.getToken()) && Pattern.compile(rule.getToken()).matcher(token).find()) {
                    return rule;
                }
            } catch (Exception e) {
                ShareLogger.info(TAG, "bad token rule " + rule.getToken());
            }
        }
        return null;
    }
}
