/*
 * Stands in for the app network library (retrofit fork): turns an annotated interface (@GET/@POST, @Url, @Query,
 * @QueryMap, @Body, @Headers, @HeaderList, @AddCommonParam) into calls that run the global interceptors, then go
 * out over HttpURLConnection (see HttpTransport for the loopback setting), with bodies through the converters.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.MimeUtil;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Retrofit {
    private final String baseUrl;
    private final List<Interceptor> interceptors;
    private final List<Converter.Factory> converterFactories;

    public Retrofit(String baseUrl, List<Interceptor> interceptors, List<Converter.Factory> converterFactories) {
        this.baseUrl = baseUrl;
        this.interceptors = interceptors == null ? new ArrayList<Interceptor>() : new ArrayList<>(interceptors);
        this.converterFactories = converterFactories == null ? new ArrayList<Converter.Factory>() : new ArrayList<>(converterFactories);
    }

    public String baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return service.getName() + "@" + baseUrl;
                }
            }
            return new RealCall<>(this, buildRequest(method, args == null ? new Object[0] : args), responseType(method));
        });
    }

    List<Interceptor> interceptors() {
        List<Interceptor> all = new ArrayList<>(interceptors);
        all.addAll(com.bytedance.ttnet.utils.RetrofitUtils.globalInterceptors());
        return all;
    }

    private static Type responseType(Method method) {
        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(method + " must return Call<T>");
        }
        return ((ParameterizedType) returnType).getActualTypeArguments()[0];
    }

    private Request buildRequest(Method method, Object[] args) throws IOException {
        String httpMethod;
        String relative;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            httpMethod = "GET";
            relative = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            relative = post.value();
        } else {
            throw new IllegalArgumentException(method + " has no @GET or @POST");
        }
        List<Header> headers = new ArrayList<>();
        Headers fixed = method.getAnnotation(Headers.class);
        if (fixed != null) {
            for (String line : fixed.value()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                }
            }
        }
        StringBuilder query = new StringBuilder();
        TypedOutput body = null;
        boolean addCommonParams = false;
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Url) {
                    relative = arg == null ? "" : arg.toString();
                } else if (a instanceof Query) {
                    appendQuery(query, ((Query) a).value(), arg);
                } else if (a instanceof QueryMap && arg != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        appendQuery(query, String.valueOf(e.getKey()), e.getValue());
                    }
                } else if (a instanceof HeaderList && arg != null) {
                    for (Object h : (List<?>) arg) {
                        if (h != null) {
                            headers.add((Header) h);
                        }
                    }
                } else if (a instanceof AddCommonParam) {
                    addCommonParams = Boolean.TRUE.equals(arg);
                } else if (a instanceof Body) {
                    body = encodeBody(arg, paramTypes[i], paramAnnotations[i], method.getAnnotations());
                }
            }
        }
        String url = relative.matches("(?i)^https?://.*") ? relative : URI.create(baseUrl).resolve(relative).toString();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new Request(httpMethod, url, headers, body, addCommonParams);
    }

    private static void appendQuery(StringBuilder query, String name, Object value) throws IOException {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }

    @SuppressWarnings("unchecked")
    private TypedOutput encodeBody(Object value, Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations)
            throws IOException {
        if (value == null || value instanceof TypedOutput) {
            return (TypedOutput) value;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<?, TypedOutput> converter = factory.requestBodyConverter(type, paramAnnotations, methodAnnotations, this);
            if (converter != null) {
                return ((Converter<Object, TypedOutput>) converter).convert(value);
            }
        }
        throw new IllegalArgumentException("no converter for request body " + type);
    }

    /** String and TypedInput replies are handed over as they are; anything else goes to the converters. */
    Object decodeBody(TypedInput input, Type type) throws IOException {
        if (type == TypedInput.class) {
            return input;
        }
        if (type == String.class) {
            return readText(input);
        }
        if (type == Void.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<TypedInput, ?> converter = factory.responseBodyConverter(type, new Annotation[0], this);
            if (converter != null) {
                return converter.convert(input);
            }
        }
        throw new IllegalArgumentException("no converter for response body " + type);
    }

    private static String readText(TypedInput input) throws IOException {
        return new String(HttpTransport.readAll(input.in()), MimeUtil.parseCharset(input.mimeType(), "UTF-8"));
    }
}
