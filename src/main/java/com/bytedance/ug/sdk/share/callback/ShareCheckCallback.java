/*
 * Readiness, can-share and blocked checks for a share. The nested abstract
 * DefaultShareCheckCallback lets subclasses override only the checks they need; with its answers a
 * share reads as not ready, not allowed and not blocked.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

public interface ShareCheckCallback {
    boolean isReady();
    boolean canShare(ShareContent shareContent, ChannelSelectListener listener);
    boolean isBlocked();

    /**
     * 默认实现，所有检查均返回 false
     */
    abstract class DefaultShareCheckCallback implements ShareCheckCallback {
        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean canShare(ShareContent shareContent, ChannelSelectListener listener) {
            return false;
        }

        @Override
        public boolean isBlocked() {
            return false;
        }
    }
}
