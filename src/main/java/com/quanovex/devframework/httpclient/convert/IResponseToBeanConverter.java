package com.quanovex.devframework.httpclient.convert;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * response转JavaBean
 *
 */
public interface IResponseToBeanConverter {
    <R> R convert(Type type, Response response);
}
