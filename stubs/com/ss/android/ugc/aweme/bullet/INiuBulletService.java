// Stand-in for the host app's Bullet (Lynx page) service.
package com.ss.android.ugc.aweme.bullet;

import android.content.Context;

public interface INiuBulletService {
    boolean isNiuBulletSchema(String schema);

    void openSchema(Context context, String schema);
}
