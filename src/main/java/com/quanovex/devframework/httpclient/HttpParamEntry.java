/*
 * Equality and hash come from SimpleEntry and compare key and value, so equal pairs match in
 * collections.
 */
package com.quanovex.devframework.httpclient;

import java.util.AbstractMap;

/**
 * 一个 http 参数(键值对)
 */
public class HttpParamEntry extends AbstractMap.SimpleEntry<String, String> {

    public HttpParamEntry(String key, String value) {
        super(key, value);
    }
}
