// Stands in for the host's common utility UIUtils: dp conversion, screen and status bar sizes, visibility, margins.
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

    /**
     * Passed to updateLayoutMargin for a side that keeps its margin.
     */
    public static final int LAYOUT_PARAMS_KEEP = -3;

    public static float dip2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left == LAYOUT_PARAMS_KEEP ? params.leftMargin : left,
                top == LAYOUT_PARAMS_KEEP ? params.topMargin : top,
                right == LAYOUT_PARAMS_KEEP ? params.rightMargin : right,
                bottom == LAYOUT_PARAMS_KEEP ? params.bottomMargin : bottom);
        view.setLayoutParams(params);
    }
}
