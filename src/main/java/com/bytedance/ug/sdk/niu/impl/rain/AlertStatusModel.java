package com.bytedance.ug.sdk.niu.impl.rain;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of niu/rain/get_alert/: the alert set for the rain earlier, if any.
 */
public class AlertStatusModel {
    @SerializedName("rain_id")
    private Integer rainId;

    /**
     * The server keeps the alert set for a rain and hands it back, with its rain id.
     */
    public boolean isAlerted() {
        return rainId != null;
    }
}
