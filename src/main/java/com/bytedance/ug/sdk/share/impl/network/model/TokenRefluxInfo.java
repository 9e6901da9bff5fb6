package com.bytedance.ug.sdk.share.impl.network.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A token rule: whose it is (identifier), the regex a token of theirs matches, and where such a
 * token is sent to be recognised (reflex_url).
 */
public class TokenRefluxInfo {
    private String id;
    private String token;
    private String refluxUrl;

    /**
     * Malformed entries are skipped; a missing or malformed list gives an empty one.
     */
    public static List<TokenRefluxInfo> parseList(JSONArray array) {
        List<TokenRefluxInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                TokenRefluxInfo info = new TokenRefluxInfo();
                info.id = json.optString("identifier");
                info.token = json.optString("token");
                info.refluxUrl = json.optString("reflex_url");
                list.add(info);
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRefluxUrl() {
        return refluxUrl;
    }
}
