/*
 * Serializes a request value to JSON with the given Gson type adapter and wraps it as an
 * application/json UTF-8 request body. When an IBodyEncrypt is set, the JSON text passes through
 * it first.
 */
package com.quanovex.devframework.httpclient.retrofit.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.quanovex.devframework.httpclient.IBodyEncrypt;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final IBodyEncrypt bodyEncrypt;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, IBodyEncrypt bodyEncrypt) {
        this.gson = gson;
        this.adapter = adapter;
        this.bodyEncrypt = bodyEncrypt;
    }

    @Override public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the writer flushes the buffered UTF-8 bytes into the buffer before it is read.
        jsonWriter.close();
        if (bodyEncrypt == null){
            // Without encryption the bytes go out unchanged, with no decode to a String.
            return RequestBody.create(buffer.readByteString(), MEDIA_TYPE);
        }else{
            String raw = buffer.readUtf8();
            try {
                raw = bodyEncrypt.encryption(raw);
            } catch (Exception e) {
                // Encryption failures are rethrown as IOException, the checked type convert may
                // throw, and the cause is kept.
                throw new IOException("加密body异常", e);
            }
            return RequestBody.create(raw, MEDIA_TYPE);
        }
    }
}
