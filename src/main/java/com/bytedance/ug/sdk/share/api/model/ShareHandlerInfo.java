package com.bytedance.ug.sdk.share.api.model;

/**
 * A handler the host registers for a named share event.
 */
public interface ShareHandlerInfo {
}
