// Stand-in for the host app's live-streaming service.
package com.bytedance.android.livesdkapi.service;

public interface ILiveService {
    void pauseLivePlayController();
}
