/*
 * Receives the loaded list of ShareInfo entries, or a failure signal with no details.
 */
package com.bytedance.ug.sdk.share.callback;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

public interface ShareListCallback {
    void onListLoaded(List<ShareInfo> shareInfoList);
    void onLoadFailed();
}
