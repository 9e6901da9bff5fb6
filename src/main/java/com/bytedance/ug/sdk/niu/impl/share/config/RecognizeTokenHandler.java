/*
 * Decides how a share token that the framework has recognised is handled, claiming only token
 * types 29 to 38. handleRecognizeToken parses the token's client-extra JSON, reports find and
 * backflow events, and stores the multi-invite status in a field. getRecognizeTokenDialog then
 * picks which dialog to show, or none. Type 37's dialog choice reads that stored field, so the
 * result depends on handleRecognizeToken having run first for the same token.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuMainPageRefluxDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuRecognizeTokenDialog;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuTeenModeDialog;
import com.bytedance.ug.sdk.niu.impl.share.utils.ShareEventReporter;
import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.token.TokenHandler;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizeTokenHandler implements TokenHandler {

    private static final String TAG = "AdditionalRecognizeTokenDialog";

    /**
     * Holds the multi-invite status from the last parsed client extra. A later claimed token whose
     * client extra lacks the key resets it to 0, but an empty or unparseable client extra leaves
     * it unchanged.
     */
    private int inviteMultiStatus;

    @Override
    public TokenCallback getRecognizeTokenDialog(Activity activity, TokenInfo tokenInfo) {
        NiuLogger.log(TAG, "getRecognizeTokenDialog() is called");

        if (tokenInfo != null && isNiuTokenType(tokenInfo.getTokenType())) {
            // Teen mode overrides every claimed type: a teen-mode dialog is queued and no token
            // dialog is returned.
            if (NiuSDKConfigManager.getInstance().isTeenMode()) {
                DialogActivityManager.enqueueDialog(NiuTeenModeDialog.class, null);
                return null;
            } else if (tokenInfo.getTokenType() == 35) {
                return null;
            } else if (tokenInfo.getTokenType() == 33 ||
                    tokenInfo.getTokenType() == 31 ||
                    tokenInfo.getTokenType() == 32 ||
                    isInviteMultiTokenType(tokenInfo.getTokenType())) {
                // Types 31, 32 and 33 always get the recognise dialog, and type 37 gets it only
                // when the stored status is 2 or 3. For example, type 37 with status 1 falls
                // through to the reflux dialog, just as types 29, 30, 34, 36 and 38 do.
                return new NiuRecognizeTokenDialog();
            } else {
                return new NiuMainPageRefluxDialog();
            }
        }

        return null;
    }

    @Override
    public boolean handleRecognizeToken(Activity activity, TokenInfo tokenInfo) {
        NiuLogger.log(TAG, "handleRecognizeToken() is called");
        if (tokenInfo != null && isNiuTokenType(tokenInfo.getTokenType())) {
            String clientExtra = tokenInfo.getClientExtra();
            if (!TextUtils.isEmpty(clientExtra)) {
                try {
                    JSONObject jsonObject = new JSONObject(clientExtra);
                    String showType = jsonObject.optString("show_type", "");
                    String sharePlatform = jsonObject.optString("share_platform", "");
                    String shareStrategy = jsonObject.optString("share_strategy", "");
                    String shareType = "";
                    long timeDelta = jsonObject.optLong("time_delta", 0);

                    // share_strategy is a JSON string nested inside client extra. When it is
                    // non-empty it supplies share_type and is_hidden_code; otherwise these stay
                    // empty and 0.
                    int hiddenCode = 0;
                    if (!TextUtils.isEmpty(shareStrategy)) {
                        JSONObject strategyJsonObject = new JSONObject(shareStrategy);
                        shareType = strategyJsonObject.optString("share_type", "");
                        hiddenCode = strategyJsonObject.optInt("is_hidden_code", 0);
                    }

                    // A JSONException from either parse happens before these reports, so it skips
                    // both of them as well as the invite handling.
                    NiuEventReporter.reportCodeFind(tokenInfo.getTokenType(), showType, shareStrategy, sharePlatform, timeDelta);
                    ShareEventReporter.reportBackflowSucceed(shareType, tokenInfo.getTokenType(), hiddenCode);

                    // 多人邀请--------------------
                    this.inviteMultiStatus = jsonObject.optInt("invite_multi_status", 0);
                    // Without a default, optString returns an empty string for a missing
                    // invite_code, and that case is skipped.
                    if (tokenInfo.getTokenType() == 35) {
                        String inviteCode = jsonObject.optString("invite_code");
                        if (!TextUtils.isEmpty(inviteCode)) {
                            LuckyCatSDK.checkInviteCode(inviteCode);
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // Any claimed type returns true, even when its client extra was empty or malformed.
            return true;
        }

        return false;
    }

    /**
     * Claims the inclusive range 29 to 38, so 28 or 39 returns false.
     */
    private boolean isNiuTokenType(int tokenType) {
        NiuLogger.log(TAG, "isNiuTokenInfo() is called, tokenType is " + tokenType);
        switch (tokenType) {
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                return true;
            default:
                break;
        }

        return false;
    }

    // Uses the status stored by the last handleRecognizeToken call
    private boolean isInviteMultiTokenType(int tokenType) {
        return tokenType == 37 && (inviteMultiStatus == 2 || inviteMultiStatus == 3);
    }

}
