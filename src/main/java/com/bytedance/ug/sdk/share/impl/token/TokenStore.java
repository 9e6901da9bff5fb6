/*
 * Keeps the share server's init data in memory and answers lookups for it. init sets up the
 * ImageLoader, then fetches the panels and three token rule lists on a background task. Each
 * getter returns the fetched list or, until one arrives, rules parsed from the host interceptor
 * config. registerListener starts a ShareFlow for a host request. The fields are volatile and
 * replaced whole, so readers on other threads see either the old list or the new one.
 */
package com.bytedance.ug.sdk.share.impl.token;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ShareConfig;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.network.model.PanelInfo;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.bytedance.ug.sdk.share.impl.share.ShareFlow;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the share server configures (panels and token rules) and runs the shares the host
 * registers. Until the server answers, the token rules are the host interceptor's defaults.
 */
public class TokenStore {
    private static final String TAG = "TokenStore";
    private static final TokenStore INSTANCE = new TokenStore();

    /**
     * The panels start as an empty list rather than null, and they are only ever replaced with a
     * built list, so getPanels does not return null.
     */
    private volatile List<PanelInfo> panels = new ArrayList<>();
    /**
     * Null means the server has not sent this list yet; the matching getter then falls back to the
     * interceptor defaults.
     */
    private volatile List<TokenRefluxInfo> tokenRefluxInfos;
    private volatile List<TokenRefluxInfo> picTokenRefluxInfos;
    private volatile List<TokenRefluxInfo> videoTokenRefluxInfos;

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ShareConfig config) {
        // The loader is set up first because the fetch's requestApi goes through it.
        ImageLoader.getInstance().init(application, config);
        ImageLoader.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                fetchInitData(config);
            }
        });
    }

    /**
     * GET share_strategy/v2/init/ on the host's channel; a failure keeps what is held.
     */
    private void fetchInitData(ShareConfig config) {
        if (config == null || config.getNetworkClient() == null) {
            return;
        }
        try {
            // The path is appended to the network client's channel name. A body that is not JSON
            // throws, which is logged and leaves the held data unchanged.
            String response = ImageLoader.getInstance().requestApi(
                    config.getNetworkClient().getChannelName() + "/share_strategy/v2/init/", null);
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                return;
            }
            JSONArray panelList = data.optJSONArray("panel_list");
            // A missing panel_list keeps the current panels, and entries that are not objects are
            // skipped.
            if (panelList != null) {
                List<PanelInfo> list = new ArrayList<>();
                for (int i = 0; i < panelList.length(); i++) {
                    JSONObject panel = panelList.optJSONObject(i);
                    if (panel != null) {
                        list.add(PanelInfo.fromJson(panel));
                    }
                }
                panels = list;
            }
            // Each rule list is replaced only when its key is present, so one response may update
            // some lists and leave the others as they were.
            if (data.has("token_regex")) {
                tokenRefluxInfos = TokenRefluxInfo.parseList(data.optJSONArray("token_regex"));
            }
            if (data.has("pic_token_regex")) {
                picTokenRefluxInfos = TokenRefluxInfo.parseList(data.optJSONArray("pic_token_regex"));
            }
            if (data.has("video_token_regex")) {
                videoTokenRefluxInfos = TokenRefluxInfo.parseList(data.optJSONArray("video_token_regex"));
            }
        } catch (Exception e) {
            ShareLogger.info(TAG, "init data request failed: " + e);
        }
    }

    public void registerListener(ShareRequest request) {
        // Each call starts a separate flow; nothing here tracks the flows or removes duplicates.
        new ShareFlow(request).start();
    }

    public List<PanelInfo> getPanels() {
        return panels;
    }

    public List<TokenRefluxInfo> getTokenRefluxInfos() {
        // While no server list is held, the defaults are parsed from the interceptor config again
        // on every call.
        return tokenRefluxInfos != null ? tokenRefluxInfos : getDefaultInfos("default_token_act_reg");
    }

    public List<TokenRefluxInfo> getPicTokenRefluxInfos() {
        return picTokenRefluxInfos != null ? picTokenRefluxInfos : getDefaultInfos("default_token_pic_reg");
    }

    public List<TokenRefluxInfo> getVideoTokenRefluxInfos() {
        return videoTokenRefluxInfos != null ? videoTokenRefluxInfos : getDefaultInfos("default_token_video_reg");
    }

    private List<TokenRefluxInfo> getDefaultInfos(String key) {
        String rules = ImageLoader.getInstance().getInterceptorConfig().optString(key);
        // A missing or empty default, or malformed JSON, gives a new empty list rather than null.
        if (TextUtils.isEmpty(rules)) {
            return new ArrayList<>();
        }
        try {
            return TokenRefluxInfo.parseList(new JSONArray(rules));
        } catch (JSONException e) {
            ShareLogger.info(TAG, "default token rules are malformed: " + key);
            return new ArrayList<>();
        }
    }
}
