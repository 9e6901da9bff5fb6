/*
 * A full-size frame with one centred text holding the retry string, which the web container
 * receives through getView.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.IErrorView
import com.ss.android.ugc.aweme.niu.R

/**
 * Shown by the web container when a Niu page fails to load.
 */
class ErrorView(context: Context) : FrameLayout(context), IErrorView {

    init {
        addView(TextView(context).apply {
            setText(R.string.niu_retry)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The frame itself is the error view, so the container adds and removes this object directly.
     */
    override fun getView(): View = this
}
