// Stand-in for the Lottie fork's LottieComposition (animation renderer): the frame range, frame rate and
// image assets read from the animation JSON; layers are not kept, nothing is drawn.
package com.bytedance.lottie;

import java.util.Map;

public class LottieComposition {
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;
    private final Map<String, LottieImageAsset> images;

    LottieComposition(float startFrame, float endFrame, float frameRate, Map<String, LottieImageAsset> images) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.images = images;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }
}
