/*
 * Adapts Retrofit service methods returning the framework's Call into objects that run the request
 * through an RxJava Observable and produce an HttpResult. ResponseToHttpResult executes a fresh
 * clone of the Retrofit call and turns the response, or its failure, into an HttpResult.
 * CallSubscribe receives that result, completes a FutureTask with it and passes it to an optional
 * IHttpClientHandler. The blocking request() subscribes on the calling thread and reads the
 * future, while the handler form subscribes on the io scheduler and returns the future at once.
 */
package com.quanovex.devframework.httpclient.retrofit.adapter;

import android.util.Log;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.quanovex.devframework.httpclient.retrofit.Call;
import com.quanovex.devframework.httpclient.retrofit.converter.ConvertBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QuanovexCallAdapterFactory extends CallAdapter.Factory {

    /**
     *
     * 构造方法
     *
     */
    public QuanovexCallAdapterFactory() {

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
        if (getRawType(type) != Call.class) {
            return null;
        }
        return new RxCallAdapter(type);
    }

    /**
     *
     * RxCallAdapter
     *
     * @param <R>
     */
    static class RxCallAdapter<R> implements CallAdapter<R, Call<R>> {
        /**
         * 获取的返回类型
         */
        final Type returnType;

        /**
         * A raw Call maps to String. Otherwise the first type argument's upper bound becomes the
         * type the converter must produce; for example, Call<User> gives User.
         */
        private RxCallAdapter(Type type) {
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
            return new RxCall<>(call);
        }
    }

    /**
     * 
     * RxCall
     * 
     * @param <R>
     */
    static class RxCall<R> implements Call<R> {
        /**
         * Kept uncloned because each request clones it inside ResponseToHttpResult, so one RxCall
         * can be requested any number of times.
         */
        private retrofit2.Call<R> call;

        private RxCall(retrofit2.Call<R> call) {
            this.call = call;
        }

        @Override
        public HttpResult<R> request() {
            CallSubscribe<?, R> callSubscribe = new CallSubscribe<>();
            // With no subscribeOn, map and onNext run on this thread before subscribe returns. The
            // future is therefore already done and getHttpResult does not wait, but the network
            // call blocks the caller.
            Observable.just(call)
                    .map(new ResponseToHttpResult<>())
                    .subscribe(callSubscribe);
            return callSubscribe.getHttpResult();
        }

        @Override
        public <T> Future<HttpResult<R>> request(T target, IHttpClientHandler<T, R> handler) {
            CallSubscribe<T, R> callSubscribe = new CallSubscribe<>(target, handler);
            Observable.just(call)
                    .subscribeOn(Schedulers.io())
                    .map(new ResponseToHttpResult<>())
                    .subscribe(callSubscribe);
            return callSubscribe.getFuture();
        }
    }

    /**
     * 
     * ResponseToHttpResult
     * 
     * @param <R>
     */
    static final class ResponseToHttpResult<R> implements Function<retrofit2.Call<R>, HttpResult<R>> {
        private static final String TAG = "ResponseToHttp";

        @Override
        public HttpResult<R> apply(retrofit2.Call<R> call) throws Exception {
            Response<R> response;
            HttpResult.Builder builder = new HttpResult.Builder<>();

            try {
                // Cloning gives a call that has not been executed yet, since a Retrofit call may
                // be executed only once.
                response = call.clone().execute();
            } catch (IOException e) {
                Log.e(TAG, "访问失败", e);
                builder.setError("访问失败");
                return builder.build();
            }

            if (response == null) {
                builder.setError("服务器无响应");
                return builder.build();
            }

            // http返回码
            builder.setStatusCode(response.code());

            // For a non-2xx status the error body text is stored as both the body and the raw
            // body, and the status code set above is kept.
            if (!response.isSuccessful()) {
                builder.setError("返回http状态不在200到300之间");
                try {
                    String bodyStr = response.errorBody().string();
                    builder.setBodyStr(bodyStr);
                    builder.setRawBodyStr(bodyStr);
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
                return builder.build();
            }

            // Response
            builder.setResponse(response.raw());

            // A ResponseBody passes through; any other body is taken to be the converter's
            // ConvertBean. No body (such as 204) leaves the result empty.
            R body = response.body();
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
            return builder.build();
        }
    }

    /**
     * 
     * CallSubscribe
     * 
     * @param <T>
     * @param <R>
     */
    static final class CallSubscribe<T, R> implements Observer<HttpResult<R>> {
        private static final String TAG = "CallSubscribe";

        /**
         * Shared between notifyHandler and the future's callable. It is assigned before
         * future.run(), so the future returns that value.
         */
        HttpResult<R> httpResult;
        FutureTask<HttpResult<R>> future;
        IHttpClientHandler<T, R> handler;
        T target;

        public Future<HttpResult<R>> getFuture() {
            return future;
        }

        /**
         * Blocks until notifyHandler has run the future. An interrupt or a failure of the future
         * becomes an error result instead of an exception.
         */
        public HttpResult<R> getHttpResult() {
            HttpResult<R> result;
            try {
                result = future.get();
            } catch (Exception e) {
                Log.e(TAG, "Future处理异常", e);
                result = new HttpResult.Builder<R>().setError(String.format("异常：%s", e.getMessage())).build();
            }
            return result;
        }

        public CallSubscribe() {
            future = new FutureTask<HttpResult<R>>(() -> {
                return httpResult;
            });
        }

        public CallSubscribe(T target, IHttpClientHandler<T, R> handler) {
            this();
            this.handler = handler;
            this.target = target;
        }

        /**
         * The Disposable is not kept, so the subscription cannot be cancelled from here.
         */
        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(HttpResult<R> httpResult) {
            notifyHandler(httpResult);
        }

        /**
         * Reached when apply throws something other than the caught IOException, such as a
         * ClassCastException on the body. The subscriber still builds an error result, so the
         * future completes.
         */
        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "访问错误", e);
            notifyHandler(new HttpResult.Builder<R>().setError("访问错误").build());
        }

        @Override
        public void onComplete() {
        }

        private void notifyHandler(HttpResult<R> httpResult) {
            this.httpResult = httpResult;
            if (future != null) {
                // FutureTask runs its callable only once, so the first result delivered completes
                // the future.
                future.run();
            }
            if (handler != null) {
                if (httpResult.isSuccessful()) {
                    handler.httpClientSuccess(target, httpResult);
                } else {
                    handler.httpClientError(target, httpResult);
                }
            }
        }
    }
}
