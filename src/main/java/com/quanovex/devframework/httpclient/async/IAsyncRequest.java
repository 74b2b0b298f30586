package com.quanovex.devframework.httpclient.async;

import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

import java.util.concurrent.Future;

/**
 * 创建异步请求
 */
public interface IAsyncRequest {
    <T, R> Future<HttpResult<R>> request(HttpClient.Request<R> request, T target, IHttpClientHandler<T, R> handler);
}
