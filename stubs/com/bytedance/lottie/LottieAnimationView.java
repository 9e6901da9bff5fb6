// Stand-in for the Lottie fork's LottieAnimationView (animation renderer): an ImageView that runs the
// composition's frame range on a ValueAnimator and tells the listeners, fetching the image assets through the
// delegate; it draws no animation frames.
package com.bytedance.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private ImageAssetDelegate imageAssetDelegate;
    private float minFrame = -1;
    private float maxFrame = -1;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void useHardwareAcceleration() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        imageAssetDelegate = delegate;
    }

    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        if (imageAssetDelegate != null) {
            for (LottieImageAsset asset : composition.getImages().values()) {
                asset.setBitmap(imageAssetDelegate.fetchBitmap(asset));
            }
        }
        return true;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        this.minFrame = minFrame;
        this.maxFrame = maxFrame;
    }


    public void playAnimation() {
        if (composition == null) {
            return;
        }
        animator.setDuration((long) ((end() - start()) / composition.getFrameRate() * 1000));
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private float start() {
        return minFrame >= 0 ? minFrame : composition.getStartFrame();
    }

    private float end() {
        return maxFrame >= 0 ? Math.min(maxFrame, composition.getEndFrame()) : composition.getEndFrame();
    }
}
