/*
 * Holds one popup card's data as Gson reads it from JSON, each field mapped to the key named in
 * its KEY_ constant, with plain getters and setters and a toString for logging. The public KEY_
 * constants name the same JSON keys and can be used without a model instance. Gson leaves a field
 * that is absent from the JSON at its Java default (0, null or false).
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

public class PopupModel {

    public static final String KEY_POPUP_ID = "popup_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_PIC_URL = "pic_url";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_SCHEMA = "schema";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TS_SHOW_MS = "ts_show_ms";
    public static final String KEY_TS_EXPIRE_MS = "ts_expire_ms";
    public static final String KEY_POSITION = "position";
    public static final String KEY_ACK_TOKEN = "ack_token";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_ZLINK = "zlink";
    public static final String KEY_IS_CHUXI = "is_chuxi";
    public static final String KEY_PREFER_DOWNLOADER = "prefer_downloader";

    /**
     * 翻牌id
     */
    @SerializedName(KEY_POPUP_ID)
    private int popup_id;
    /**
     * 翻牌标题
     */
    @SerializedName(KEY_TITLE)
    private String title;
    /**
     * 翻牌文字
     */
    @SerializedName(KEY_TEXT)
    private String text;
    /**
     * 翻牌图片
     */
    @SerializedName(KEY_PIC_URL)
    private String pic_url;
    /**
     * 翻牌按钮文案
     */
    @SerializedName(KEY_BUTTON)
    private String button;
    /**
     * 按钮跳转schema
     */
    @SerializedName(KEY_SCHEMA)
    private String schema;
    /**
     * 金额
     */
    @SerializedName(KEY_AMOUNT)
    private int amount;
    /**
     * 翻牌样式
     */
    @SerializedName(KEY_TYPE)
    private String type;
    /**
     * 显示时间戳（毫秒）
     */
    @SerializedName(KEY_TS_SHOW_MS)
    private long ts_show_ms;
    /**
     * 失效时间戳（毫秒）
     */
    @SerializedName(KEY_TS_EXPIRE_MS)
    private long ts_expire_ms;
    /**
     * 位置
     */
    @SerializedName(KEY_POSITION)
    private int position;
    /**
     * ack的token
     */
    @SerializedName(KEY_ACK_TOKEN)
    private String ack_token;

    /**
     * 应用id
     */
    @SerializedName(KEY_APP_ID)
    private int app_id;
    /**
     * 跳转用的zlink
     */
    @SerializedName(KEY_ZLINK)
    private String zlink;
    /**
     * When the key is absent this stays false, as does prefer_downloader below.
     */
    @SerializedName(KEY_IS_CHUXI)
    private boolean is_chuxi;
    /**
     * 是否使用downloader进行下载
     */
    @SerializedName(KEY_PREFER_DOWNLOADER)
    private boolean prefer_downloader;

    /**
     * Getter and setter names mirror the snake_case fields; a result of 0 may mean the key was
     * missing rather than an id of 0.
     */
    public int getPopup_id() {
        return popup_id;
    }

    public void setPopup_id(int popup_id) {
        this.popup_id = popup_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * schema and zlink are kept as separate strings; nothing here chooses between them.
     */
    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * A plain integer with no unit given in the model; an absent key reads as 0.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A result of 0 means the key was absent, so check for it before comparing with the current
     * time.
     */
    public long getTs_show_ms() {
        return ts_show_ms;
    }

    public void setTs_show_ms(long ts_show_ms) {
        this.ts_show_ms = ts_show_ms;
    }

    /**
     * Paired with getTs_show_ms this bounds the popup's time span; for example, show 1000 and
     * expire 61000 span 60000 ms.
     */
    public long getTs_expire_ms() {
        return ts_expire_ms;
    }

    public void setTs_expire_ms(long ts_expire_ms) {
        this.ts_expire_ms = ts_expire_ms;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns null when the key was absent; the token's format is not checked here.
     */
    public String getAck_token() {
        return ack_token;
    }

    public void setAck_token(String ack_token) {
        this.ack_token = ack_token;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getZlink() {
        return zlink;
    }

    public void setZlink(String zlink) {
        this.zlink = zlink;
    }

    /**
     * The accessor is named isIs_chuxi because the field itself begins with is_.
     */
    public boolean isIs_chuxi() {
        return is_chuxi;
    }

    public void setIs_chuxi(boolean is_chuxi) {
        this.is_chuxi = is_chuxi;
    }

    public boolean isPrefer_downloader() {
        return prefer_downloader;
    }

    public void setPrefer_downloader(boolean prefer_downloader) {
        this.prefer_downloader = prefer_downloader;
    }

    @Override
    public String toString() {
        // Booleans are printed inside single quotes like the strings, and null strings print as
        // 'null'.
        return "PopupModel{"
                + "popup_id=" + popup_id
                + ", title='" + title + '\''
                + ", text='" + text + '\''
                + ", pic_url='" + pic_url + '\''
                + ", button='" + button + '\''
                + ", schema='" + schema + '\''
                + ", amount=" + amount
                + ", type='" + type + '\''
                + ", ts_show_ms=" + ts_show_ms
                + ", ts_expire_ms=" + ts_expire_ms
                + ", position=" + position
                + ", ack_token='" + ack_token + '\''
                + ", app_id=" + app_id
                + ", zlink='" + zlink + '\''
                + ", is_chuxi='" + is_chuxi + '\''
                + ", prefer_downloader='" + prefer_downloader + '\''
                + '}';
    }
}
