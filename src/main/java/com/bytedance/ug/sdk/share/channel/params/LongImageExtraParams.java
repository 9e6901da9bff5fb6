/*
 * Carries the ShareModel that the long-image channel reads from a content's extra params to
 * rebuild and run the share.
 */
package com.bytedance.ug.sdk.share.channel.params;

import com.bytedance.ug.sdk.share.api.channel.ShareModel;

public class LongImageExtraParams {
    private ShareModel shareData;

    public ShareModel getShareData() {
        return shareData;
    }

    public void setShareData(ShareModel shareData) {
        this.shareData = shareData;
    }
}
