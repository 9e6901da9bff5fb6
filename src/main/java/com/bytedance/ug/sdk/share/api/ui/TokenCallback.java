package com.bytedance.ug.sdk.share.api.ui;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;

/**
 * The screen a recognised token opens: it takes the token, then queues itself.
 */
public interface TokenCallback {
    void setTokenInfo(TokenInfo tokenInfo, Result result);

    void enqueueDialog();

    interface Result {
    }
}
