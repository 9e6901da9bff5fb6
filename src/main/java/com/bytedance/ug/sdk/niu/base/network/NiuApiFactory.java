/*
 * Creates API service proxies from Retrofit instances cached per base URL, choosing the base URL
 * by the SDK's new-year mode flag. registerInterceptors installs the cookie and timing
 * interceptors globally and is called separately from service creation.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NiuApiFactory {
    /**
     * Holds one Retrofit per base URL, so toggling the mode flag builds a second instance once and
     * then reuses both.
     */
    private static final Map<String, Retrofit> retrofitCache = new ConcurrentHashMap<>();

    /**
     * 注册全局拦截器
     */
    public static void registerInterceptors() {
        // Cookie拦截器
        RetrofitUtils.addInterceptor(new NiuCookieInterceptor());

        // 请求和响应的时间拦截器
        RetrofitUtils.addInterceptor(new NiuTimeInterceptor());
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        String baseUrl = "https://api.example/";
        if (NiuSDKConfigManager.getInstance().isNewYearMode()) {
            // 走测试服务器
            baseUrl = "https://api-test.example/";
        }
        return getRetrofit(baseUrl).create(serviceClass);
    }

    /**
     * The get-then-put pair is reached only through the synchronized createService, which keeps
     * two threads from building instances for the same URL.
     */
    private static Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = RetrofitUtils.createSsRetrofit(baseUrl, null, NetworkConverterFactory.createDefault());
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

}
