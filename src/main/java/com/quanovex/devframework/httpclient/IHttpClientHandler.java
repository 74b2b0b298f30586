package com.quanovex.devframework.httpclient;

/**
 * 异步请求结果监听器，回调时带回发起请求时传入的 target
 *
 * @param <T> 回调主体
 * @param <R> 响应结果类型
 */
public interface IHttpClientHandler<T, R> {

    /**
     * 请求成功({@link HttpResult#isSuccessful()} 为 true)
     */
    void httpClientSuccess(T target, HttpResult<R> result);

    /**
     * 请求失败
     */
    void httpClientError(T target, HttpResult<R> result);
}
