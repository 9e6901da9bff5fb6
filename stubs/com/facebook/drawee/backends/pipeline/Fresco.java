// Stand-in for Fresco's image pipeline: the one pipeline.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static final ImagePipeline PIPELINE = new ImagePipeline();

    public static ImagePipeline getImagePipeline() {
        return PIPELINE;
    }
}
