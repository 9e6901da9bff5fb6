/*
 * Mutable holder of one JSON extra object, which stays null until setExtra is called and which
 * toString prints.
 */
package com.bytedance.ug.sdk.niu.api.model;

import org.json.JSONObject;

public class StatusResourceModel {
    private JSONObject extra;

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "StatusResourceModel{extra=" + extra + '}';
    }
}
