/* Stands in for the app network library's RetrofitUtils: global interceptors, building a client, file download. */
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RetrofitUtils {
    private static final List<Interceptor> GLOBAL = new CopyOnWriteArrayList<>();

    private RetrofitUtils() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !GLOBAL.contains(interceptor)) {
            GLOBAL.add(interceptor);
        }
    }

    public static List<Interceptor> globalInterceptors() {
        return new ArrayList<>(GLOBAL);
    }

    public static Retrofit createSsRetrofit(String baseUrl, List<Interceptor> interceptors, Converter.Factory factory) {
        return new Retrofit(baseUrl, interceptors,
                factory == null ? Collections.<Converter.Factory>emptyList() : Collections.singletonList(factory));
    }

    interface DownloadApi {
        @GET
        Call<TypedInput> download(@Url String url);
    }

    /** Saves url to dir/name; maxLength above 0 limits the size. The trailing arguments are not used here. */
    public static boolean downloadFile(int maxLength, String url, String dir, String tempDir, String name,
                                       Object... unused) throws Exception {
        SsResponse<TypedInput> response = createSsRetrofit(url, null, null).create(DownloadApi.class).download(url).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return false;
        }
        File out = new File(dir, name);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        long total = 0;
        try (InputStream in = response.body().in(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                total += n;
                if (maxLength > 0 && total > maxLength) {
                    break;
                }
                os.write(buf, 0, n);
            }
        }
        if (maxLength > 0 && total > maxLength) {
            out.delete();
            return false;
        }
        return true;
    }
}
