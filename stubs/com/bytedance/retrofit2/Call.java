/* Stands in for the app network library (retrofit fork): one request, run now or in the background. */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface Call<T> {
    SsResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    Request request();
}
