/*
 * A loading indicator that stays hidden for a set delay after being asked to show, then appears
 * and bounces its icon up and down until it is hidden. showDelayed records the request and posts
 * showRunnable on the view's Handler. hide and onDetachedFromWindow remove that post and stop the
 * animator, and onAttachedToWindow reposts it while a request is still pending. releaseAnimator
 * runs before each new animator is built, so the shared animator field holds at most one running
 * animation.
 */
package com.bytedance.ug.sdk.niu.impl.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.animation.PathInterpolatorCompat
import com.bytedance.common.utility.UIUtils
import com.ss.android.ugc.aweme.niu.R

class NiuLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView

    /**
     * Wait in milliseconds before the view appears after showDelayed, and again after a reattach
     * if it was not yet visible.
     */
    var delayShowMs: Long = 0
    private var animator: ValueAnimator? = null
    /**
     * Set by showDelayed and cleared only by hide, so a detach keeps the request and a later
     * attach can restart the show.
     */
    private var showRequested = false
    private val iconSize = UIUtils.dip2Px(context, 20f).toInt()
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so
     * showRunnable runs on that thread.
     */
    private val handler = Handler()
    /**
     * With density 3, iconSize is 60 px and the top margin cycles 44, 60, 76, 60, 44 every 800 ms;
     * the 16 offset is in pixels, not dp.
     */
    private val showRunnable = Runnable {
        visibility = View.VISIBLE
        releaseAnimator()
        // Bounces the icon by moving its top margin around the base value
        animator = ValueAnimator.ofInt(
            iconSize - 16,
            iconSize,
            iconSize + 16,
            iconSize,
            iconSize - 16
        ).apply {
            this.duration = 800L
            this.repeatCount = ValueAnimator.INFINITE
            this.repeatMode = ValueAnimator.RESTART
            this.interpolator = PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1f)
            addUpdateListener { animator ->
                UIUtils.updateLayoutMargin(
                    iconView,
                    UIUtils.LAYOUT_PARAMS_KEEP,
                    animator.animatedValue as Int,
                    UIUtils.LAYOUT_PARAMS_KEEP,
                    UIUtils.LAYOUT_PARAMS_KEEP
                )
            }
        }
        animator?.start()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.niu_layout_loading_view, this)
        // The !! throws during construction if the inflated layout has no iv_loading_icon.
        iconView = findViewById<ImageView>(R.id.iv_loading_icon)!!
    }

    fun showDelayed() {
        showRequested = true
        // Hidden until the post runs, so onAttachedToWindow sees GONE and waits the full delay
        // again.
        visibility = View.GONE
        handler.postDelayed(showRunnable, delayShowMs)
    }

    fun hide() {
        showRequested = false
        // Dropping the pending post stops a delayed show from making the view visible again after
        // hide.
        handler.removeCallbacks(showRunnable)
        visibility = View.GONE
        releaseAnimator()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showRequested) {
            handler.removeCallbacks(showRunnable)
            // A view that was already shown before detach restarts its bounce at once; one still
            // waiting starts the delay over.
            handler.postDelayed(showRunnable, if (visibility == View.VISIBLE) 0L else delayShowMs)
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(showRunnable)
        releaseAnimator()
        super.onDetachedFromWindow()
    }

    private fun releaseAnimator() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator = null
    }
}
