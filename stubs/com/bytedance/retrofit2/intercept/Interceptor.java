/* Stands in for the app network library (retrofit fork): a step that may rewrite a request and read its reply. */
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        /** Sends the request on; a null request is refused with an IOException, so it never goes out. */
        SsResponse proceed(Request request) throws Exception;
    }
}
