package com.bytedance.ug.sdk.share.api.token;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;

/**
 * A host's handler for recognised tokens: handleRecognizeToken says whether the token is its own,
 * getRecognizeTokenDialog gives the screen to open for it (or null).
 */
public interface TokenHandler {
    TokenCallback getRecognizeTokenDialog(Activity activity, TokenInfo tokenInfo);

    boolean handleRecognizeToken(Activity activity, TokenInfo tokenInfo);
}
