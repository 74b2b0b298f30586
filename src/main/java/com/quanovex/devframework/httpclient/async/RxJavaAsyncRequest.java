/*
 * Gives the same contract as the AsyncTask variant using RxJava: a FutureTask wraps the blocking
 * request, a one-item Observable runs it on the io scheduler, and the subscriber dispatches to the
 * handler's success or error callback. The FutureTask is returned so callers can also wait on the
 * result.
 */
package com.quanovex.devframework.httpclient.async;

import android.util.Log;

import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 采用RxJava实现异步
 */
public class RxJavaAsyncRequest implements IAsyncRequest {
    @Override
    public <T, R> Future<HttpResult<R>> request(HttpClient.Request<R> request, T target, IHttpClientHandler<T, R> handler) {
        FutureTask<HttpResult<R>> task = new FutureTask<>(request::request);
        // The empty-string item only starts the chain; map runs the request and converts any
        // failure into an error HttpResult.
        Observable.just("").map(s -> {
            task.run();
            HttpResult<R> result;
            try {
                result = task.get();
            } catch (Exception e) {
                Log.e("ContentValues", "Future\u5904\u7406\u5f02\u5e38", e);
                result = new HttpResult.Builder<R>().setError(String.format("\u5f02\u5e38\uff1a%s", e.getMessage())).build();
            }
            return result;
        }).subscribeOn(Schedulers.io()).subscribe(result -> {
            if (handler != null) {
                if (result.isSuccessful()) {
                    handler.httpClientSuccess(target, result);
                } else {
                    handler.httpClientError(target, result);
                }
            }
        });
        return task;
    }
}
