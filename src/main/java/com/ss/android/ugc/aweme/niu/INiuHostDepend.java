package com.ss.android.ugc.aweme.niu;

import android.content.Context;

/**
 * What the Niu adapter asks of the host app; the host registers it with ServiceManager.
 */
public interface INiuHostDepend {
    void initNiuBulletDepend();

    boolean isTeenMode();

    boolean isAgreePrivacy();

    boolean isPrivacyLaunch();

    boolean shouldShowTeenagerDialog();

    boolean hasShownTeenagerDialog();

    boolean isInBlackActivity();

    String getCarrier();

    String getUniqueId();

    void openSchema(Context context, String schema);
}
