/*
 * Produces an ID for share content; UuidShareIdGenerator ignores the content and returns a new
 * random UUID string on each call.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.api.model.ShareContent;

import java.util.UUID;

public interface ShareIdGenerator {
    String generateId(ShareContent content);

    class UuidShareIdGenerator implements ShareIdGenerator {
        @Override
        public String generateId(ShareContent content) {
            return UUID.randomUUID().toString();
        }
    }
}
