/* Stands in for the app network library (retrofit fork): runs one request through the interceptors and the transport. */
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RealCall<T> implements Call<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofit-call");
        t.setDaemon(true);
        return t;
    });

    private final Retrofit retrofit;
    private final Request request;
    private final Type responseType;

    RealCall(Retrofit retrofit, Request request, Type responseType) {
        this.retrofit = retrofit;
        this.request = request;
        this.responseType = responseType;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SsResponse<T> execute() throws Exception {
        // This call can be executed or enqueued any number of times, unlike Retrofit, where a
        // second execute or enqueue on the same call throws IllegalStateException.
        SsResponse<?> raw = new RealChain(retrofit.interceptors(), 0, request).proceed(request);
        TypedInput body = raw.raw().getBody();
        if (!raw.isSuccessful()) {
            return SsResponse.error(body, raw.raw());
        }
        return SsResponse.success((T) retrofit.decodeBody(body, responseType), raw.raw());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final SsResponse<T> response = execute();
                main.post(() -> callback.onResponse(this, response));
            } catch (final Throwable t) {
                main.post(() -> callback.onFailure(this, t));
            }
        });
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request next) throws Exception {
            if (next == null) {
                throw new IOException("request refused by an interceptor");
            }
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, next));
            }
            return HttpTransport.send(next);
        }
    }
}
