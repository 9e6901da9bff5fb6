/*
 * Singleton holding one global boolean ping flag that starts false and can be read or set from any
 * thread through an AtomicBoolean. Each change is logged before it is stored.
 */
package com.bytedance.ug.sdk.niu.base.config;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PingStatusManager {

    private volatile AtomicBoolean pingStatus = new AtomicBoolean(false);

    private PingStatusManager() {
    }

    private static class PingStatusHolder {
        private static PingStatusManager instance = new PingStatusManager();
    }

    public static PingStatusManager getInstance() {
        return PingStatusHolder.instance;
    }

    public boolean isGlobalPingStatus() {
        // Reads false when the flag is unset or the holder is null.
        return pingStatus != null && pingStatus.get();
    }
    public void setGlobalPingStatus(boolean status) {
        NiuLogger.debug("GlobalPingStatusManager", "setGlobalPingStatus() called with: status = [" + status + "]");
        pingStatus.set(status);
    }
}
