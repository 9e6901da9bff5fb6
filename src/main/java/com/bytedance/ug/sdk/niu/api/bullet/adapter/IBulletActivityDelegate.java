/*
 * Takes an activity's lifecycle, state-saving, configuration, result, permission and focus
 * callbacks, each with the activity it concerns, so one instance can serve several activities. It
 * comes from IBulletNiuConnector.getActivityDelegate, and shouldInterceptBackPressedEvent is its
 * only method that returns a value to the caller.
 */
package com.bytedance.ug.sdk.niu.api.bullet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IBulletActivityDelegate {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    boolean shouldInterceptBackPressedEvent(Activity activity);
}
