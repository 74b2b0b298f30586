/*
 * Holds the outcome of one HTTP call: the OkHttp Response and body, a typed result, two body
 * strings, a status code and an error message. Instances are made only through the nested Builder,
 * because the constructor is private, and are read-only afterwards since no setters exist. Success
 * is judged in two layers: the HTTP layer comes from the Response alone, and overall success also
 * needs the error text to be blank.
 */
package com.quanovex.devframework.httpclient;

import com.quanovex.devframework.common.utils.lang3.StringUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http请求执行结果的包装类
 */
public final class HttpResult<T> {

    /** 请求执行的Response * */
    private Response response;

    /** 对responseBody的封装,调用 responseBody.string();读取完每次都会关闭输入流,只能调用一次responseBody.string();无法多次调用 * */
    private ResponseBody responseBody;

    /*** 请求执行异常，返回的异常信息 * */
    private String error;

    /*** 请求返回的状态码 * */
    private int statusCode;

    /** 请求返回的实体,范型对象 * */
    private T result;

    /**
     * Stored and returned exactly as given to Builder.setBodyStr; nothing here derives it from
     * responseBody.
     */
    private String bodyStr;

    /**
     * Like bodyStr, only set through the Builder and never filled in from the response.
     */
    private String rawBodyStr;

    /**
     * Collects values through chained setters; any setter left uncalled leaves its field at null,
     * or at 0 for statusCode.
     */
    public static final class Builder<T> {

        private int statusCode;

        private Response response;

        private ResponseBody responseBody;

        private T result;

        private String bodyStr;

        private String rawBodyStr;

        private String error;

        public Builder() {
        }

        /**
         * Each call creates a new HttpResult from the builder's current values, so one builder can
         * yield several results.
         */
        public HttpResult<T> build() {
            return new HttpResult<>(statusCode, response, responseBody, result, bodyStr, rawBodyStr, error);
        }

        public Builder<T> setResponse(Response response) {
            this.response = response;
            return this;
        }

        public Builder<T> setResponseBody(ResponseBody body) {
            this.responseBody = body;
            return this;
        }

        public Builder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> setBodyStr(String bodyStr) {
            this.bodyStr = bodyStr;
            return this;
        }

        public Builder<T> setRawBodyStr(String rawBodyStr) {
            this.rawBodyStr = rawBodyStr;
            return this;
        }

        public Builder<T> setError(String error) {
            this.error = error;
            return this;
        }

        public Builder<T> setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }
    }

    private HttpResult(int statusCode, Response response, ResponseBody responseBody, T result, String bodyStr, String rawBodyStr, String error) {
        this.statusCode = statusCode;
        this.response = response;
        this.responseBody = responseBody;
        this.result = result;
        this.bodyStr = bodyStr;
        this.rawBodyStr = rawBodyStr;
        this.error = error;
    }

    /**
     * A missing Response counts as a failure, so a result built only with an error string and no
     * response always reports false.
     */
    public boolean isHttpSuccessful() {
        return response == null ? false : response.isSuccessful();
    }

    /**
     * Needs both a successful HTTP response and a blank error; for example, a 200 response with
     * error "timeout" gives false, while a 200 response with error "   " gives true because blank
     * text counts as no error.
     */
    public boolean isSuccessful() {
        if (isHttpSuccessful()) {
            return StringUtils.isBlank(error);
        } else {
            return false;
        }
    }

    public Response getResponse() {
        return response;
    }

    public T getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    /**
     * Hands back the same ResponseBody object that was given to the builder, so a caller reading
     * it shares that one body with every other holder of this result.
     */
    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public String getBodyStr() {
        return bodyStr;
    }

    public String getRawBodyStr() {
        return rawBodyStr;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
