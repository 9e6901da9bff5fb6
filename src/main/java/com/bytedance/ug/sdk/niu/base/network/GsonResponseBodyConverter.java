/*
 * Turns a response body into a typed object with a Gson type adapter, decoding with the charset
 * named in the body's MIME type, or UTF-8 when there is none. When the declared target is a
 * parameterized NiuResponse type or subtype, a non-null result is also handed to the shared
 * NetworkManager so its common settings are applied before the caller gets it.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.MimeUtil;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonResponseBodyConverter<T> implements Converter<TypedInput, T> {

  private final Gson gson;
  private final TypeAdapter<T> adapter;
  private final Type type;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
    this.gson = gson;
    this.adapter = adapter;
    this.type = type;
  }

  @Override
  public T convert(TypedInput value) throws IOException {
    return readBody(value);
  }

  public T readBody(TypedInput typedInput) throws IOException {
    String charset = "UTF-8";
    if (typedInput.mimeType() != null) {
      charset = MimeUtil.parseCharset(typedInput.mimeType(), charset);
    }
    InputStreamReader streamReader = new InputStreamReader(typedInput.in(), charset);
    JsonReader jsonReader = gson.newJsonReader(streamReader);
    try {
      T result = adapter.read(jsonReader);
      // Only parameterized types pass this check; e.g. NiuResponse<JsonObject> has raw type
      // NiuResponse and qualifies, while a bare NiuResponse class target skips applySettings.
      if (result != null && type instanceof ParameterizedType) {
        Type rawType = ((ParameterizedType) type).getRawType();
        if (rawType instanceof Class && NiuResponse.class.isAssignableFrom((Class<?>) rawType)) {
          NetworkManager.getInstance().applySettings((NiuResponse<?>) result);
        }
      }
      return result;
    } finally {
      // The reader is closed whether parsing succeeds or throws, and a failure while closing is
      // dropped so it cannot replace the parse result or exception.
      try {
        streamReader.close();
      } catch (IOException ignored) {
        // ignored
      }
    }
  }
}
