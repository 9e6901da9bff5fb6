/*
 * Keeps one StatusResourceModel in a volatile field, so readers on any thread see the latest
 * reference. refreshStatus swaps in a fresh, empty model instead of changing the old one, so a
 * reader that already holds the old model keeps it as it was.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

/**
 * Holds the resource model pushed with each period; a new rain config replaces it.
 */
public class StatusResourceManager {
    private volatile StatusResourceModel statusResource = new StatusResourceModel();

    private static final class Holder {
        private static final StatusResourceManager INSTANCE = new StatusResourceManager();
    }

    public static StatusResourceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void refreshStatus() {
        NiuLogger.info("StatusResourceManager", "refreshStatus()");
        statusResource = new StatusResourceModel();
    }

    public StatusResourceModel getStatusResource() {
        return statusResource;
    }
}
