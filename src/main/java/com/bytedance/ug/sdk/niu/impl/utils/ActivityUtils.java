/*
 * Walks a context's chain of base contexts until it meets an Activity.
 */
package com.bytedance.ug.sdk.niu.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {
    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so it ends the search with null.
            // A null base ends the while loop.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
