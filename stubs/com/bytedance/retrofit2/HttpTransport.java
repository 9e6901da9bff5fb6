/*
 * Stands in for the app network library's (retrofit fork) transport: sends a request over HttpURLConnection.
 * When the system property "niu.network.redirect" holds an origin such as http://127.0.0.1:8080, every request
 * to another host (api.example, the rain route domain, ...) goes to that origin instead, path and query kept.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HttpTransport {
    public static final String REDIRECT_PROPERTY = "niu.network.redirect";

    private HttpTransport() {
    }

    static String target(String url) {
        String origin = System.getProperty(REDIRECT_PROPERTY);
        if (origin == null || origin.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String host = uri.getHost();
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            return url;
        }
        String rest = uri.getRawPath() == null ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return origin.replaceAll("/+$", "") + rest;
    }

    static SsResponse<?> send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target(request.getUrl())).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(request.getMethod());
            boolean hasContentType = false;
            for (Header h : request.getHeaders()) {
                if (h.getName() == null || h.getValue() == null) {
                    continue;
                }
                hasContentType |= "Content-Type".equalsIgnoreCase(h.getName());
                conn.addRequestProperty(h.getName(), h.getValue());
            }
            TypedOutput body = request.getBody();
            if (body != null || "POST".equals(request.getMethod())) {
                if (body != null && !hasContentType) {
                    conn.setRequestProperty("Content-Type", body.mimeType());
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    if (body != null) {
                        body.writeTo(out);
                    }
                }
            }
            int status = conn.getResponseCode();
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        // names arrive lower-case, as over HTTP/2
                        headers.add(new Header(e.getKey().toLowerCase(Locale.US), v));
                    }
                }
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = readAll(in);
            TypedByteArray typed = new TypedByteArray(conn.getContentType(), bytes);
            return SsResponse.success(typed, new Response(request.getUrl(), status, conn.getResponseMessage(), headers, typed));
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream is = in) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
