/*
 * Gson model for a set of front-end settings: display texts, URLs, switches and raw JSON values.
 * There is no constructor or field initializer, so every String, JsonArray and JsonObject field is
 * null when its key is absent and every boolean is false. FeSettingsConverter turns the stored
 * string into this object, and the private fields are reached only through the getters and
 * setters.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class FeSettings {

    /**
     * Kept as a String even though it names a delay; turning it into a number is left to the code
     * that reads it.
     */
    @SerializedName("preload_timor_delay")
    private String preloadTimorDelay;

    @SerializedName("url_replace_enable")
    private boolean urlReplaceEnable;

    @SerializedName("profit_tips_text")
    private String profitTipsText;

    @SerializedName("collection_detail_text")
    private String collection_detail_text;

    @SerializedName("face2face_url")
    private String face2faceUrl;

    /**
     * Raw JSON array; the shape of its elements is not bound here and is interpreted by callers.
     */
    @SerializedName("url_replace_regexp")
    private JsonArray urlReplaceRegexps;

    /**
     * Left as a JsonObject tree, and null when wallet_auto_popup is absent.
     */
    @SerializedName("wallet_auto_popup")
    private JsonObject walletAutoPopup;

    @SerializedName("fuqi_button_text")
    private String fuqi_button_text;

    /**
     * Defaults to false when autojump_enable is absent.
     */
    @SerializedName("autojump_enable")
    private boolean autojump_enable;

    public String getCollection_detail_text() {
        return collection_detail_text;
    }

    public void setCollection_detail_text(String collection_detail_text) {
        this.collection_detail_text = collection_detail_text;
    }

    public boolean isUrlReplaceEnable() {
        return urlReplaceEnable;
    }

    public void setUrlReplaceEnable(boolean urlReplaceEnable) {
        this.urlReplaceEnable = urlReplaceEnable;
    }

    public String getPreloadTimorDelay() {
        return preloadTimorDelay;
    }

    public void setPreloadTimorDelay(String preloadTimorDelay) {
        this.preloadTimorDelay = preloadTimorDelay;
    }

    public String getProfitTipsText() {
        return profitTipsText;
    }

    public void setProfitTipsText(String profitTipsText) {
        this.profitTipsText = profitTipsText;
    }

    public String getFace2faceUrl() {
        return face2faceUrl;
    }

    public void setFace2faceUrl(String face2faceUrl) {
        this.face2faceUrl = face2faceUrl;
    }

    public JsonArray getUrlReplaceRegexps() {
        return urlReplaceRegexps;
    }

    public void setUrlReplaceRegexps(JsonArray urlReplaceRegexps) {
        this.urlReplaceRegexps = urlReplaceRegexps;
    }

    public JsonObject getWalletAutoPopup() {
        return walletAutoPopup;
    }

    public void setWalletAutoPopup(JsonObject walletAutoPopup) {
        this.walletAutoPopup = walletAutoPopup;
    }

    public String getFuqi_button_text() {
        return fuqi_button_text;
    }

    public void setFuqi_button_text(String fuqi_button_text) {
        this.fuqi_button_text = fuqi_button_text;
    }

    public boolean isAutojump_enable() {
        return autojump_enable;
    }

    public void setAutojump_enable(boolean autojump_enable) {
        this.autojump_enable = autojump_enable;
    }

    /**
     * The backing field is declared below its accessors; declaration order does not change how
     * Gson binds the key.
     */
    public String getKaijiang_timestamp_text() {
        return kaijiang_timestamp_text;
    }

    public void setKaijiang_timestamp_text(String kaijiang_timestamp_text) {
        this.kaijiang_timestamp_text = kaijiang_timestamp_text;
    }

    @SerializedName("kaijiang_timestamp_text")
    private String kaijiang_timestamp_text;

    /**
     * Raw JsonObject, read key by key by callers; null when the key is absent.
     */
    @SerializedName("douyin_install_conf")
    private JsonObject douyin_install_conf;

    public JsonObject getDouyin_install_conf() {
        return douyin_install_conf;
    }

    public void setDouyin_install_conf(JsonObject douyin_install_conf) {
        this.douyin_install_conf = douyin_install_conf;
    }

    /**
     * Plain string, null when niu_page_key is missing from the JSON.
     */
    @SerializedName("niu_page_key")
    private String niuPageKey;

    public String getNiuPageKey() {
        return niuPageKey;
    }

    public void setNiuPageKey(String niuPageKey) {
        this.niuPageKey = niuPageKey;
    }
}
