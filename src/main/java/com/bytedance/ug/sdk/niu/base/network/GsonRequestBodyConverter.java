/*
 * Serializes a request value to JSON through a Gson type adapter and wraps the UTF-8 bytes as a
 * typed byte body labelled application/json, so any type Gson can write can be sent as a request
 * body.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements Converter<T, TypedOutput> {
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public TypedOutput convert(T value) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
    OutputStreamWriter writer = new OutputStreamWriter(baos, UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter flushes the buffered OutputStreamWriter into baos; reading the bytes
    // before this step could return an empty or partial body.
    jsonWriter.close();
    return new TypedByteArray("application/json; charset=UTF-8", baos.toByteArray(), new String[0]);
  }
}
