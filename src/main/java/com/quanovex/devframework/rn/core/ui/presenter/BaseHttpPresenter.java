package com.quanovex.devframework.rn.core.ui.presenter;

import android.content.Context;

import com.quanovex.devframework.common.pojo.CommonResult;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.quanovex.devframework.common.utils.lang3.StringUtils;

/**
 * 描          述：MVP模式 带异步http请求的 Presenter
 * Handles the results of async requests sent with an HttpTag as target and this presenter as
 * handler (HttpClient.Request#request(tag, this)), on the main thread: a failed request, a missing
 * body or a CommonResult whose code is not 0 is shown through the view's showErrorDialog; only a
 * successful CommonResult reaches httpSuccess. A tag marked doingDialog closes the view's doing
 * dialog first.
 */
public abstract class BaseHttpPresenter implements IHttpClientHandler<BaseHttpPresenter.HttpTag<?>, CommonResult<?>> {

    protected Context context;

    protected BasePresenterView view;

    public BaseHttpPresenter(Context context, BasePresenterView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A request ended with a CommonResult of code 0.
     */
    public abstract void httpSuccess(HttpTag<?> httpTag, HttpResult<CommonResult<?>> httpResult);

    @Override
    public void httpClientSuccess(HttpTag<?> httpTag, HttpResult<CommonResult<?>> httpResult) {
        closeDoingDialog(httpTag);
        CommonResult<?> commonResult = httpResult.getResult();
        if (commonResult == null) {
            showError("服务器返回数据错误");
        } else if (commonResult.isNotSuccess()) {
            showError(StringUtils.isBlank(commonResult.getMsg()) ? "请求失败" : commonResult.getMsg());
        } else {
            httpSuccess(httpTag, httpResult);
        }
    }

    @Override
    public void httpClientError(HttpTag<?> httpTag, HttpResult<CommonResult<?>> httpResult) {
        closeDoingDialog(httpTag);
        showError(StringUtils.isBlank(httpResult.getError()) ? "请求失败" : httpResult.getError());
    }

    private void closeDoingDialog(HttpTag<?> httpTag) {
        if (view != null && httpTag != null && httpTag.isDoingDialog()) {
            view.closeDoingDialog();
        }
    }

    private void showError(String message) {
        if (view != null) {
            view.showErrorDialog(message);
        }
    }

    /**
     * Identifies a request to its result: a name, the caller's data, and whether a doing dialog was
     * opened for it.
     */
    public static class HttpTag<T> {
        private String name;
        private T data;
        private boolean doingDialog;

        public String getName() {
            return name;
        }

        public HttpTag<T> setName(String name) {
            this.name = name;
            return this;
        }

        public T getData() {
            return data;
        }

        public HttpTag<T> setData(T data) {
            this.data = data;
            return this;
        }

        public boolean isDoingDialog() {
            return doingDialog;
        }

        public HttpTag<T> setDoingDialog(boolean doingDialog) {
            this.doingDialog = doingDialog;
            return this;
        }
    }
}
