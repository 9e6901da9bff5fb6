/*
 * Picks a dialog for a recognised token. Handlers are asked in registration order, using the
 * current top activity, and the first that claims the token supplies the dialog. If none claims
 * it, the host's component factory builds one. The chosen dialog receives the token and is queued
 * rather than shown directly.
 */
package com.bytedance.ug.sdk.share.impl.token;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.model.TokenInfo;
import com.bytedance.ug.sdk.share.api.token.TokenHandler;
import com.bytedance.ug.sdk.share.api.ui.TokenCallback;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a recognised token to the first registered handler that claims it; a token no handler
 * claims gets the host factory's dialog.
 */
public class TokenHandlerRegistry {
    private static final TokenHandlerRegistry INSTANCE = new TokenHandlerRegistry();

    /**
     * The list is copy-on-write, so registration from another thread does not disturb a handle
     * loop in progress. Handlers are never removed, and a handler registered twice is asked twice.
     */
    private final List<TokenHandler> handlers = new CopyOnWriteArrayList<>();

    public static TokenHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void registerTokenHandlers(List<TokenHandler> tokenHandlers) {
        handlers.addAll(tokenHandlers);
    }

    public void handle(TokenInfo tokenInfo) {
        Activity activity = ImageLoader.getInstance().getTopActivity();
        for (TokenHandler handler : handlers) {
            // A claiming handler ends the search even when its dialog is null; in that case
            // nothing is shown.
            if (handler.handleRecognizeToken(activity, tokenInfo)) {
                open(handler.getRecognizeTokenDialog(activity, tokenInfo), tokenInfo);
                return;
            }
        }
        // With neither a claiming handler nor a component factory, the token is dropped without
        // any report.
        if (ImageLoader.getInstance().getConfig() != null && ImageLoader.getInstance().getConfig().getComponentFactory() != null) {
            open(ImageLoader.getInstance().getConfig().getComponentFactory().createDialog(activity, tokenInfo), tokenInfo);
        }
    }

    private void open(TokenCallback dialog, TokenInfo tokenInfo) {
        if (dialog != null) {
            dialog.setTokenInfo(tokenInfo, null);
            dialog.enqueueDialog();
        }
    }
}
