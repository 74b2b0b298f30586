package com.quanovex.devframework.httpclient.convert;

import java.lang.reflect.Type;

/**
 * json转bean
 */
public interface IStringToBeanConverter {
    <R> R convert(Type type, String json);

}
