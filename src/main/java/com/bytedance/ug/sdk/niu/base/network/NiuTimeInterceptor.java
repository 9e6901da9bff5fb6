/*
 * For requests whose path counts as a Niu request, adds a client wall-clock timestamp header and,
 * after the response, reads the server timestamp, environment, rate-limit and cold-time headers.
 * The server timestamp and a monotonic mark taken before sending go to TimeManager, and rate limit
 * and cold time are saved in NiuLocalStorage, then reset to 0 unless both headers arrived and the
 * stored cold time is valid. Other requests pass through unchanged.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.os.SystemClock;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 为牛相关请求添加客户端时间戳，并读取响应头中的服务端时间、环境与限流配置
 */
public class NiuTimeInterceptor implements Interceptor {

    /**
     * Header names are matched ignoring case, including the presence check before the reset,
     * which compares lowercased names against these constants.
     */
    private static final String KEY_HEADER_RATE_LIMIT = "x-niu-rate-limit";
    private static final String KEY_HEADER_COLD_TIME = "x-niu-cold-time";

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if (NiuUrlUtils.isNiuRequest(request.getPath())) {
            // elapsedRealtime gives TimeManager a mark of when the request left that does not move
            // if the device clock is changed.
            long timestamp = SystemClock.elapsedRealtime();
            List<Header> headers = buildRequestHeaders(request);
            com.bytedance.retrofit2.client.Request.Builder builder = request.newBuilder().headers(headers);
            Request niuRequest = builder.build();
            SsResponse response = chain.proceed(niuRequest);
            handleResponseHeaders(response, timestamp);
            return response;
        }
        return chain.proceed(request);
    }

    /**
     * Builds a new list from the existing headers plus the timestamp; a header already using that
     * name is kept alongside, not replaced.
     */
    private List<Header> buildRequestHeaders(Request request) {
        List<Header> result = new ArrayList<>();
        if (request.getHeaders() != null) {
            result.addAll(request.getHeaders());
        }

        // 客户端发送请求的时间戳
        result.add(new Header("X-Bdn-Client-Timestamp", String.valueOf(System.currentTimeMillis())));

        return result;
    }

    private void handleResponseHeaders(SsResponse response, long timestamp) {
        try {
            List<Header> headers = response.headers();
            if (null == headers) {
                return;
            }

            List<String> headerKeys = new ArrayList<>();
            // Without an X-Bdn-Timestamp header this stays 0 and 0 is still passed to TimeManager.
            long serverTimestamp = 0L;
            for (Header header : headers) {
                if (header == null) {
                    continue;
                }

                // Lowercased with Locale.ROOT so the contains checks below match the lowercase
                // constants however the server capitalises names.
                headerKeys.add(header.getName() == null ? null : header.getName().toLowerCase(Locale.ROOT));

                if ("X-Bdn-Timestamp".equalsIgnoreCase(header.getName())) {
                    // A non-numeric value throws out of the loop into the outer catch, skipping
                    // later headers, the reset and the TimeManager update for this response.
                    serverTimestamp = Long.parseLong(header.getValue());
                } else if ("X-Bdn-Env".equalsIgnoreCase(header.getName())) {
                    NiuLocalStorage.setBdnEnv(header.getValue());
                } else if (KEY_HEADER_RATE_LIMIT.equalsIgnoreCase(header.getName())) {
                    try {
                        NiuLocalStorage.setNiuRateLimit(Integer.parseInt(header.getValue()));
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (KEY_HEADER_COLD_TIME.equalsIgnoreCase(header.getName())) {
                    try {
                        // If parsing fails, the value stored by an earlier response stays and is
                        // what the validity check below examines.
                        NiuLocalStorage.setNiuColdTime(Long.parseLong(header.getValue()));
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            // Stored limits are kept only when both headers are present, names compared ignoring
            // case, and cold time is in range. Otherwise both reset to 0, even if values
            // were parsed above.
            if (!isColdTimeValid(NiuLocalStorage.getNiuColdTime()) || !headerKeys.contains(KEY_HEADER_RATE_LIMIT) || !headerKeys.contains(KEY_HEADER_COLD_TIME)) {
                // 限流配置缺失或不合法时重置本地存储
                NiuLocalStorage.setNiuRateLimit(0);
                NiuLocalStorage.setNiuColdTime(0L);
            }

            // 记录服务端时间戳与请求发起时刻
            TimeManager.getInstance().updateTime(serverTimestamp, timestamp);

        } catch (Throwable e) {
            // Header failures are only logged, so intercept still returns the response to the
            // caller.
            if (NiuLogger.isEnabled()) {
                NiuLogger.logError("NiuTimeInterceptor", "time manager:", e);
            }
        }
    }

    /**
     * Accepts 1 to 300000 ms inclusive: 300000 passes, while 0, negatives and 300001 fail and
     * cause the reset.
     */
    private boolean isColdTimeValid(long coldTime) {
        // 1ms ~ 5min
        return coldTime > 0 && coldTime <= 5 * 60 * 1000;
    }

}
