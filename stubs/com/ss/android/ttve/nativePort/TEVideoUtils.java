/*
 * Stands in for the VE SDK's native-port video utilities: only the frame data formats are used.
 */
package com.ss.android.ttve.nativePort;

public class TEVideoUtils {
    public enum FrameDataType {
        Y, U, V
    }
}
