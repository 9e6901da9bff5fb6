/*
 * Checks which URLs NiuUrlUtils counts as SDK requests. A path starting /niu/ counts, and so does
 * an is_rain_request=true query. A /rain/niu/ path, an empty string and is_rain_request=0 do not.
 * The extended check also admits the share-strategy init and luckycat task-page paths, which plain
 * isNiuRequest still rejects.
 */
package com.bytedance.ug.sdk.niu.base.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NiuUrlUtilsTest {

    @Test
    public void onlyNiuAndRainRequestsGetTheSdkParams() {
        assertTrue(NiuUrlUtils.isNiuRequest("https://api.example/niu/task/ack/"));
        assertTrue(NiuUrlUtils.isNiuRequest("https://rain.example/x/y?is_rain_request=true"));
        assertFalse(NiuUrlUtils.isNiuRequest("https://api.example/rain/niu/"));
        assertFalse(NiuUrlUtils.isNiuRequest(""));
        assertFalse(NiuUrlUtils.isRainRequest("https://rain.example/niu/rain/v1/ping?is_rain_request=0"));
    }

    @Test
    public void extendedRequestsAddShareInitAndTaskPage() {
        assertTrue(NiuUrlUtils.isExtendedNiuRequest("https://api.example/share_strategy/v2/init/?a=1"));
        assertTrue(NiuUrlUtils.isExtendedNiuRequest("https://api.example/luckycat/aweme/v1/task/page/x"));
        assertFalse(NiuUrlUtils.isNiuRequest("https://api.example/share_strategy/v2/init/"));
    }
}
