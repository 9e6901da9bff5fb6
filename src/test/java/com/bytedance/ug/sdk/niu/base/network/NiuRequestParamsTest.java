/*
 * Sends real /niu requests through NetworkWrapper to the fixture's server and inspects what
 * arrived. It checks the headers, query and body fields the interceptors add, and what they store
 * from the replies. The first test covers the common parameters and the server clock. The second
 * shows a cooling reply blocking the next request on the client side.
 */
package com.bytedance.ug.sdk.niu.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.ug.sdk.niu.base.log.UrlParams;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.example.niuserver.NiuActivityServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the interceptors add to /niu requests and take from their replies.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuRequestParamsTest {
    @Rule
    public final NiuServerFixture niu = new NiuServerFixture();

    @Test
    public void niuRequestsCarryCommonParamsAndFeedTheServerClock() throws Exception {
        // Both values are expected back verbatim in the POST body, the GET headers and a page URL
        // below.
        NetworkManager.getInstance().setNiuBase("base-x");
        NetworkManager.getInstance().setNiuActHash("hash-x");
        long day = 24L * 3600 * 1000;
        // The server's clock runs one day ahead (86,400,000 ms), so the SDK's server time should
        // come out a day past the device clock.
        niu.server.setClockOffset(day);

        NetworkWrapper.executePostJson("https://api.example/niu/task/ack/", new JSONObject().put("task_id", 10008));

        NiuActivityServer.Recorded post = niu.server.lastRequest("/niu/task/ack/");
        assertEquals(10, post.header("X-Siren").length());
        assertNotNull(post.header("X-Bdn-Env"));
        assertNotNull(post.header("X-Bdn-Client-Timestamp"));
        assertEquals("1", post.query.get("g"));
        assertNotNull(post.query.get("niu_sdk_version_code"));
        assertEquals("10008", post.body.get("task_id").getAsString());
        // A common object is merged into the JSON body next to the caller's own task_id, which
        // still arrives as 10008.
        JsonObject common = post.body.getAsJsonObject("common");
        assertEquals("base-x", common.get("niu_base").getAsString());
        assertEquals("hash-x", common.get("niu_act_hash").getAsString());
        assertTrue(common.has("niu_sdk_version"));
        // the reply's common block is stored, its X-Bdn-Timestamp sets the server clock
        assertEquals("rain.route.example", NetworkManager.getInstance().getRouteDomain());
        // The allowed error is 60,000 ms: server time minus device time must lie within 86,400,000
        // ± 60,000.
        assertEquals(day, TimeManager.getInstance().getServerTime() - System.currentTimeMillis(), 60_000);

        NetworkWrapper.executeGetWithHeaders("https://api.example/niu/task/popup_windows/", false, null);
        NiuActivityServer.Recorded get = niu.server.lastRequest("/niu/task/popup_windows/");
        // On a GET, the same two values arrive as headers.
        assertEquals("hash-x", get.header("x-niu-act-hash"));
        assertEquals("base-x", get.header("x-niu-base"));
        // the same values on a page URL
        String page = UrlParams.buildCommonUrl("https://web.cdn.example/niu2021/activity?a=1");
        assertTrue(page.startsWith("https://web.cdn.example/niu2021/activity?a=1&niu_act_token="));
        // The parameters are appended after the existing a=1 with &, niu_act_token first, and
        // niu_act_hash then niu_base further on.
        assertTrue(page.contains("&niu_act_hash=hash-x&niu_base=base-x&"));
    }

    @Test
    public void coolingHeadersHoldBackTheNextNiuRequest() throws Exception {
        // the first reply sets the server clock, the second one the cooling
        NetworkWrapper.executePostJson("https://api.example/niu/task/popup_windows/", new JSONObject());
        // Cooling is switched on only now, so only the second reply carries it.
        niu.server.setCooling(1, 60_000);
        NetworkWrapper.executePostJson("https://api.example/niu/task/popup_windows/", new JSONObject());
        try {
            NetworkWrapper.executePostJson("https://api.example/niu/task/popup_windows/", new JSONObject());
            fail("a request inside the cold time must not go out");
        } catch (java.io.IOException expected) {
            // refused by the cookie interceptor
        }
        // Only two requests reached the server; the fixture's stop then resets the stored rate
        // limit and cold time.
        assertEquals(2, niu.server.requests().size());
    }
}
