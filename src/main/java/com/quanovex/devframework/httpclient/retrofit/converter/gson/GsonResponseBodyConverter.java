/*
 * Turns a response body into a ConvertBean holding the received text, the possibly decrypted text,
 * a parsed result and an error message, except when ResponseBody itself is requested. The body is
 * read as a string once and decrypted by IBodyEncrypt if one is set. It is then returned as a
 * String result or parsed as JSON with the Gson type adapter. Failures while reading, decrypting
 * or parsing are recorded as an error in the bean rather than thrown. getRawType reduces a generic
 * Type to its Class for these checks.
 */
package com.quanovex.devframework.httpclient.retrofit.converter.gson;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.utils.lang3.math.NumberUtils;
import com.quanovex.devframework.httpclient.IBodyEncrypt;
import com.quanovex.devframework.httpclient.retrofit.converter.ConvertBean;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "GsonConvert";
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;
    private final IBodyEncrypt bodyEncrypt;

    GsonResponseBodyConverter(Gson gson, Type type, TypeAdapter<T> adapter, IBodyEncrypt bodyEncrypt) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
        this.bodyEncrypt = bodyEncrypt;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        Class<?> rawType = getRawType(type);
        // The body is returned unread and unclosed, so the caller owns it and must close it.
        if (rawType == ResponseBody.class){
            return (T)value;
        }
        ConvertBean convertBean = new ConvertBean<>();
        try {
            String bodyStr = value.string();
            // A blank body, such as whitespace only, yields an empty bean with no error and no
            // result.
            if (StringUtils.isBlank(bodyStr)){
                return (T)convertBean;
            }
            convertBean.setBodyStr(bodyStr);
            // Both fields start as the received text. Only bodyStr is replaced by the decrypted
            // text, so rawBodyStr keeps what came over the wire.
            convertBean.setRawBodyStr(bodyStr);

            if (bodyEncrypt != null){
                try {
                    bodyStr = bodyEncrypt.decryption(bodyStr);
                    convertBean.setBodyStr(bodyStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    convertBean.setError("解密body异常");
                    // A decryption failure stops processing, and the bean keeps the received text
                    // in both fields.
                    return (T)convertBean;
                }
            }

            if (rawType == String.class) {
                // rawType是String
                convertBean.setResult(bodyStr);
                return (T) convertBean;
            }

            if (type instanceof Number){
                // type是Number类型
                try {
                    convertBean.setResult(NumberUtils.createNumber(bodyStr));
                    return (T) convertBean;
                } catch (Exception e) {
                    Log.e(TAG, "字符转换数字错误", e);
                    convertBean.setError("字符转换数字错误");
                    return (T)convertBean;
                }
            }

            // 都不是，那么认为就是需要json解析成对象
            try {
                JsonReader jsonReader = gson.newJsonReader(new StringReader(bodyStr));
                // Parsing uses the decrypted text. A malformed body records an error and leaves
                // the result unset.
                convertBean.setResult(adapter.read(jsonReader));
            } catch (Exception e) {
                e.printStackTrace();
                convertBean.setError("反解析json body异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            convertBean.setError("处理异常");
        } finally {
            // The finally block closes the body on every path after the ResponseBody check,
            // including early returns.
            value.close();
        }
        return (T)convertBean;
    }

    /**
     * Examples: List<String> gives List, List<String>[] gives List[].class through a zero-length
     * array, T gives Object, and ? extends Number gives Number. Any other Type implementation is
     * rejected.
     */
    static Class<?> getRawType(Type type) {
        if (type == null) throw new NullPointerException("type == null");

        if (type instanceof Class<?>) {
            // Type is a normal class.
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            Type rawType = parameterizedType.getRawType();
            if (!(rawType instanceof Class)) throw new IllegalArgumentException();
            return (Class<?>) rawType;
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType)type).getGenericComponentType();
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // We could use the variable's bounds, but that won't work if there are multiple. Having a raw
            // type that's more general than necessary is okay.
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }

        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                + "GenericArrayType, but <" + type + "> is of type " + type.getClass().getName());
    }
}
