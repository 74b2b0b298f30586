/*
 * Supplies the default global-parameter hooks for both creator interfaces it implements, and
 * contributes nothing to any request.
 */
package com.quanovex.devframework.httpclient;

import java.util.List;
import java.util.Map;

/**
 * 功能：默认的全局参数创建器，不添加任何全局参数(url、field、header 均返回 null)
 */
public class HttpGlobalParamCreator implements IGlobalParamCreator, retrofit2.IGlobalParamCreator {

    /**
     * The url, method and incoming list are ignored, so every URL, field and header hook returns
     * null for every request.
     */
    @Override
    public List<Map.Entry<String, String>> globalUrlParam(String url, String method, List<Map.Entry<String, String>> params) {
        return null;
    }

    @Override
    public List<Map.Entry<String, String>> globalFieldParam(String url, String method, List<Map.Entry<String, String>> params) {
        return null;
    }

    @Override
    public List<Map.Entry<String, String>> globalHeaderParam(String url, String method, List<Map.Entry<String, String>> headers) {
        return null;
    }
}
