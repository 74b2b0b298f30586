package com.quanovex.devframework.httpclient.retrofit;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

import java.util.concurrent.Future;

/**
 * 统一请求接口，扩展原有retrofit接口，提供同步和异步请求
 *
 * @param <R> 请求返回 RequestBean 的类型
 */
public interface Call<R> {

    /**
     * 同步请求
     *
     * @return HttpResult<R>
     */
    HttpResult<R> request();

    /**
     * 异步请求
     *
     * @param <T>            泛型
     * @param target         请求结果回调的主体
     * @param httpClientHandler 请求监听器，可以通过该对象处理请求成功和失败的数据
     * @return Future<HttpResult<R>>
     */
    <T> Future<HttpResult<R>> request(T target, IHttpClientHandler<T, R> httpClientHandler);

}
