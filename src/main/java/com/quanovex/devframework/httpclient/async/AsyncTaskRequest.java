/*
 * Runs an HttpClient.Request off the calling thread with android.os.AsyncTask and reports the
 * outcome to a handler. request wraps the blocking call in a FutureTask, passes it to the nested
 * task on the shared thread pool and returns that same FutureTask, so callers can wait on it or
 * rely on the callbacks. The background step runs the FutureTask and turns any failure into an
 * error HttpResult. The post-execute step then picks the success or error callback from
 * HttpResult.isSuccessful.
 */
package com.quanovex.devframework.httpclient.async;

import android.util.Log;

import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 基于 android.os.AsyncTask 的异步请求
 */
public class AsyncTaskRequest implements IAsyncRequest {
    /**
     * 异步请求实现
     *
     * @param request http请求（调用接口build()后创建）
     * @param target  请求结果回调主体
     * @param handler http请求监听器，处理请求结果
     * @param <T>     请求结果回调主体
     * @param <R>     请求响应主体
     * @return {@link java.util.concurrent.Future}<{@link com.quanovex.devframework.httpclient.HttpResult}<R>>
     */
    @Override
    public <T, R> Future<HttpResult<R>> request(HttpClient.Request<R> request, T target, IHttpClientHandler<T, R> handler) {
        FutureTask<HttpResult<R>> task = new FutureTask<>(request::request);
        AsyncTask<T, R> asyncTask = new AsyncTask<>(task, target, handler);
        // THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing on AsyncTask's
        // default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }


    static class AsyncTask<T, R> extends android.os.AsyncTask<Void, Void, HttpResult<R>> {
        FutureTask<HttpResult<R>> task;
        IHttpClientHandler<T, R> handler;
        T target;

        AsyncTask(FutureTask<HttpResult<R>> task, T target, IHttpClientHandler<T, R> handler) {
            this.task = task;
            this.handler = handler;
            this.target = target;
        }

        @Override
        protected HttpResult<R> doInBackground(Void... voids) {
            HttpResult<R> result;
            // run executes the request on this background thread, so the get below returns at
            // once; if the caller cancelled the returned Future first, run does nothing, get
            // throws, and the catch turns that into an error result.
            task.run();
            try {
                result = task.get();
            } catch (Exception e) {
                Log.e("ContentValues", "Future\u5904\u7406\u5f02\u5e38", e);
                // Failures become an ordinary error HttpResult so the handler's error callback
                // still fires instead of the exception being lost on the pool thread.
                result = new HttpResult.Builder<R>().setError(String.format("\u5f02\u5e38\uff1a%s", e.getMessage())).build();
            }
            return result;


        }


        @Override
        protected void onPostExecute(HttpResult<R> result) {
            if (result != null && handler != null) {
                if (result.isSuccessful()) {
                    handler.httpClientSuccess(target, result);
                } else {
                    handler.httpClientError(target, result);
                }
            }
        }
    }

}
