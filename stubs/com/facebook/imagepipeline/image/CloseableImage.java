// Stand-in for Fresco's image pipeline: a decoded image.
package com.facebook.imagepipeline.image;

public abstract class CloseableImage {
}
