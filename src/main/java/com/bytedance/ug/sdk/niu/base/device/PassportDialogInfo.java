/*
 * Describes a passport dialog: error code, title, content and button text. Gson fills it from the
 * serialized names, or constructors resolve string resource ids through the SDK context.
 * doRequestToken builds one for errors 103 and 104 with the default change-bind title and button
 * ids. It is Serializable so it can be passed along as a single object.
 */
package com.bytedance.ug.sdk.niu.base.device;

import android.content.Context;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.google.gson.annotations.SerializedName;
import com.ss.android.ugc.aweme.niu.R;

import java.io.Serializable;

public class PassportDialogInfo implements Serializable {

    public static final int PASSPORT_MESSAGE_CODE = -1;

    /**
     * These are resource ids, not text; the id-taking constructors turn them into strings with
     * Context.getString.
     */
    public static final int DEFAULT_CHANGE_BIND_TITLE = R.string.niu_account_change_bind_title;
    public static final int DEFAULT_BTN = R.string.niu_account_btn_default;
    public static final int DEFAULT_CHANGE_BIND_BTN = R.string.niu_account_change_bind_btn;

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("btn_text")
    private String btnText;

    public PassportDialogInfo() {
    }

    /**
     * The button text is resolved only when content is non-null, so a dialog with null content
     * also has a null button text. A non-null content requires the SDK to hold a context.
     */
    public PassportDialogInfo(int code, String title, String content, int btnId) {
        Context context = NiuSDKConfigManager.getInstance().getContext();
        if (content != null) {
            this.btnText = context.getString(btnId);
        }
        this.title = title;
        this.errorCode = code;
        this.content = content;
    }

    /**
     * The title is resolved only when content is non-null; otherwise it stays null.
     */
    public PassportDialogInfo(int code, int titleId, String content, String btnText) {
        Context context = NiuSDKConfigManager.getInstance().getContext();
        if (content != null) {
            this.title = context.getString(titleId);
        }
        this.btnText = btnText;
        this.errorCode = code;
        this.content = content;
    }

    /**
     * Title and button are both resolved only when content is non-null. In doRequestToken, a null
     * server tip therefore leaves both null.
     */
    public PassportDialogInfo(int code, int titleId, String content, int btnId) {
        Context context = NiuSDKConfigManager.getInstance().getContext();
        if (content != null) {
            this.title = context.getString(titleId);
            this.btnText = context.getString(btnId);
        }
        this.errorCode = code;
        this.content = content;
    }


    /**
     * Copies all values as given and needs no context.
     */
    public PassportDialogInfo(int code, String title, String content, String btnText) {
        this.errorCode = code;
        this.title = title;
        this.content = content;
        this.btnText = btnText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
