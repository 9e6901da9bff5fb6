/*
 * Parses a server panel definition into its id and an ordered list of channel names.
 */
package com.bytedance.ug.sdk.share.impl.network.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A share panel the server configured: its id and the channels it offers, in order.
 */
public class PanelInfo {
    private String panelId;
    private List<String> channelList;

    /**
     * Expects a non-null object. A missing or non-array channel_list gives an empty list, never
     * null.
     */
    public static PanelInfo fromJson(JSONObject json) {
        PanelInfo info = new PanelInfo();
        info.panelId = json.optString("panel_id");
        info.channelList = new ArrayList<>();
        JSONArray channels = json.optJSONArray("channel_list");
        // Keeps the server's order. Each entry goes through optString, so a non-string value is
        // stored as text.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            info.channelList.add(channels.optString(i));
        }
        return info;
    }

    public String getPanelId() {
        return panelId;
    }

    public List<String> getChannelList() {
        return channelList;
    }
}
