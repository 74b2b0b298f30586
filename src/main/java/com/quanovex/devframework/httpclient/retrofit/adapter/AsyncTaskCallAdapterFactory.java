/*
 * Adapts Retrofit service methods whose return type is the framework's Call into objects that run
 * the request and wrap the outcome in an HttpResult. The factory picks the type the converter must
 * produce, and the adapter wraps each Retrofit call. The call then either executes the request on
 * the current thread or hands a FutureTask to an Android AsyncTask on the shared thread pool. The
 * asynchronous path reports to an IHttpClientHandler on the main thread when the task finishes,
 * and it also returns the same future to the caller.
 */
package com.quanovex.devframework.httpclient.retrofit.adapter;

import android.util.Log;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.quanovex.devframework.httpclient.retrofit.Call;
import com.quanovex.devframework.httpclient.retrofit.converter.ConvertBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsyncTaskCallAdapterFactory extends CallAdapter.Factory {

    /**
     *
     * 构造方法
     *
     */
    public AsyncTaskCallAdapterFactory(){

    }

    /**
     * 该方法用于获得相应的转换适配器。
     * @param type
     * @param annotations
     * @param retrofit
     * @return
     */
    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit moves
        // on to the next registered factory.
        if (getRawType(type) != Call.class) {
            return null;
        }
        return new AsyncTaskCallAdapter(type);
    }

    /**
     *
     * AsyncTaskCallAdapter
     *
     * @param <R>
     */
    private static final class AsyncTaskCallAdapter<R> implements CallAdapter<R, Call<R>> {
        /**
         * 获取的返回类型
         */
        final Type returnType;

        /**
         * A raw Call with no type argument gets String as its response type. Otherwise the first
         * argument's upper bound is used: Call<User> gives User, and Call<? extends Foo> gives
         * Foo.
         */
        private AsyncTaskCallAdapter(Type type) {
            if (type instanceof Class){
                this.returnType = String.class;
            }else{
                this.returnType = getParameterUpperBound(0, (ParameterizedType)type);
            }
        }

        @Override
        public Type responseType() {
            return returnType;
        }

        @Override
        public Call<R> adapt(retrofit2.Call<R> call) {
            return new AsyncTaskCall(call);
        }
    }

    /**
     *
     * AsyncTaskCall
     *
     * @param <R>
     */
    private static final class AsyncTaskCall<R> implements Call<R> {
        private final retrofit2.Call<R> originalCall;

        private AsyncTaskCall(retrofit2.Call<R> originalCall) {
            // Since the client is asynchronous, we need to clone the original call to
            // protect against
            // potential issues with multi-thread manipulation of call instances.
            this.originalCall = originalCall.clone();
        }

        @Override
        public HttpResult<R> request() {
            HttpResult.Builder builder = new HttpResult.Builder();
            try {
                // Runs synchronously on the calling thread, so request() blocks until the response
                // arrives. The held call is the single clone made in the constructor, so each
                // instance executes it once; Retrofit rejects a second execute with
                // IllegalStateException, which is not caught here.
                Response<R> response = originalCall.execute();
                // A status outside 2xx only sets an error message; the raw response and body are
                // not recorded.
                if (response != null && response.isSuccessful()) {
                    builder.setResponse(response.raw());
                    R body = response.body();
                    // A ResponseBody passes through unchanged; any other body is taken to be the
                    // ConvertBean made by the converter, whose error and body strings are copied
                    // over. No body (such as 204) leaves the result empty.
                    if (body instanceof okhttp3.ResponseBody) {
                        // returnType是okhttp3.ResponseBody
                        builder.setResult(body);
                    } else if (body != null) {
                        // returnType不是okhttp3.ResponseBody
                        ConvertBean convertBean = (ConvertBean) body;
                        builder.setError(convertBean.getError());
                        builder.setBodyStr(convertBean.getBodyStr());
                        builder.setRawBodyStr(convertBean.getRawBodyStr());
                        builder.setResult(convertBean.getResult());
                    }
                } else {
                    builder.setError("访问失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException becomes an error result instead of being thrown.
                builder.setError("无法访问");
            }
            return builder.build();
        }

        @Override
        public <T> Future<HttpResult<R>> request(T target, IHttpClientHandler<T, R> handler) {
            // The FutureTask wraps the synchronous request() and is run by the AsyncTask, not by
            // this thread. The same object is returned so the caller can wait on it or cancel it.
            FutureTask<HttpResult<R>> futureTask = new FutureTask(this::request);
            AsyncTask<T, R> asyncTask = new AsyncTask<>(futureTask, target, handler);
            asyncTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            return futureTask;
        }
    }


    /**
     *
     * AsyncTask
     *
     * @param <T>
     * @param <R>
     */
    private static final class AsyncTask<T, R> extends android.os.AsyncTask<Object, Object, HttpResult<R>> {
        final IHttpClientHandler<T, R> handler;
        final T target;
        final FutureTask<HttpResult<R>> task;

        AsyncTask(FutureTask<HttpResult<R>> task, T target, IHttpClientHandler<T, R> handler) {
            this.task = task;
            this.handler = handler;
            this.target = target;
        }

        @Override
        protected HttpResult<R> doInBackground(Object... params) {
            // Running the task inline on the pool thread means get() below returns at once. If the
            // caller cancelled the future first, run() does nothing and get() throws
            // CancellationException. That exception, like an ExecutionException from an unchecked
            // failure in request(), becomes an error result.
            task.run();
            HttpResult<R> httpResult;
            try {
                httpResult = task.get();
            } catch (Exception e) {
                Log.e("ContentValues", "Future处理异常", e);
                httpResult = new HttpResult.Builder<R>().setError(String.format("异常：%s", e.getMessage())).build();
            }
            return httpResult;
        }

        @Override
        protected void onPostExecute(HttpResult<R> httpResult) {
            // Runs on the main thread. Without a handler the result is dropped here but stays
            // available through the future. HttpResult.isSuccessful() decides whether success or
            // error is reported.
            if (httpResult != null && handler != null) {
                if (httpResult.isSuccessful()) {
                    handler.httpClientSuccess(target, httpResult);
                } else {
                    handler.httpClientError(target, httpResult);
                }
            }
        }
    }
}
