package com.bytedance.ug.sdk.niu.impl.rain;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of niu/rain/get_alert/: whether the alert of a rain was already shown to this user.
 */
public class AlertStatusModel {
    @SerializedName("rain_id")
    private int rainId;

    @SerializedName("is_alerted")
    private boolean alerted;

    public int getRainId() {
        return rainId;
    }

    public boolean isAlerted() {
        return alerted;
    }
}
