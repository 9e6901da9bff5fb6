/*
 * Plays scale-and-fade animations on dialog content with ObjectAnimators, plus a vertical slide.
 * The exit helpers report completion to an Animator listener. playExitAnimAndFinish uses that
 * listener to finish the activity only after the view has faded out. A null view skips the
 * animation: an exit still reports its end, while the enter and the slide do nothing.
 */
package com.bytedance.ug.sdk.niu.impl.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Enter and exit animations of the dialogs: the content scales and fades in, and scales and fades out.
 */
public class AnimUtils {
    /**
     * 300 ms, also used by the vertical slide.
     */
    private static final long ENTER_DURATION = 300L;
    private static final long EXIT_DURATION = 200L;

    public static void playEnterAnim(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Scale 0.6 to 1 and alpha 0 to 1 run together and slow down toward the end.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(ENTER_DURATION);
        set.start();
    }

    public static void playExitAnim(View view, Animator.AnimatorListener listener) {
        if (view == null) {
            if (listener != null) {
                // With no view the end is reported at once with a null animator, so the caller's
                // completion, such as finishing the activity, still happens.
                listener.onAnimationEnd(null);
            }
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Starts from the view's current scale and alpha, so an exit that interrupts a half-played
        // enter does not jump to full size first.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX(), 0.6f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY(), 0.6f),
                ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f));
        // 200 ms with the default interpolator.
        set.setDuration(EXIT_DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Plays the exit animation, then finishes the activity.
     */
    public static void playExitAnimAndFinish(final Activity activity, View view) {
        playExitAnim(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips an activity that is already finishing, so finish is not called twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Slides translationY from from to to over 300 ms; with a null view the listener is never
     * called.
     */
    public static void animateTranslationY(View view, Animator.AnimatorListener listener, float from, float to) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(ENTER_DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
