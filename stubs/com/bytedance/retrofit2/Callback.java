/* Stands in for the app network library (retrofit fork): the result of an enqueued call, on the main thread. */
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
