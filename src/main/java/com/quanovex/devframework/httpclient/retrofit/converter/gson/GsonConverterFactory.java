package com.quanovex.devframework.httpclient.retrofit.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.quanovex.devframework.httpclient.IBodyEncrypt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;

/**
 * Gson converter factory; when bodyEncrypt is set, JSON request bodies are encrypted and every
 * converted response body is decrypted.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(IBodyEncrypt bodyEncrypt) {
        return new GsonConverterFactory(new Gson(), bodyEncrypt);
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson, null);
    }

    private final Gson gson;
    private IBodyEncrypt bodyEncrypt;

    private GsonConverterFactory(Gson gson, IBodyEncrypt bodyEncrypt) {
        // Fails at construction instead of on the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.bodyEncrypt = bodyEncrypt;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so converter factories added after this one are never asked for
        // response bodies; ResponseBody targets are passed through by the converter itself.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, type, adapter, bodyEncrypt);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only a parameter whose @Body value equals "json", ignoring case, is written as JSON; any
        // other returns null so later factories can handle it.
        if (parameterAnnotations == null) {
            return null;
        }
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof Body) {
                Body body = (Body) annotation;
                if ("json".equalsIgnoreCase(body.value())) {
                    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                    return new GsonRequestBodyConverter<>(gson, adapter, bodyEncrypt);
                }
            }
        }
        return null;
    }
}
