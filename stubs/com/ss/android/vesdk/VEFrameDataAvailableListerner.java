/*
 * Stands in for the VE SDK's frame listener: receives each decoded frame of a video.
 */
package com.ss.android.vesdk;

import java.nio.ByteBuffer;

public interface VEFrameDataAvailableListerner {
    /** Returns non-zero to stop reading further frames. */
    int onFrameDataAvailable(ByteBuffer buffer, long ptsMs, int format, int rotation, int width, int height);

    void onNewFrameData(int format, int width, int height);
}
