/*
 * Parses a JSON string into an object of the given reflective type by delegating to
 * GsonUtils.parseJson.
 */
package com.quanovex.devframework.httpclient.convert;

import com.quanovex.devframework.common.utils.gson.GsonUtils;

import java.lang.reflect.Type;

/**
 * 默认gson实现
 *
 */
public class GsonBeanConverter implements IStringToBeanConverter {
    @Override
    public <R> R convert(Type type, String json) {
        return GsonUtils.parseJson(json, type);
    }
}
