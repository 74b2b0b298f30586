/*
 * Base for presenters that react to finished http requests. It holds the screen's context and
 * view, and each subclass implements httpSuccess to pair a request's HttpTag with its result.
 */
package com.quanovex.devframework.rn.core.ui.presenter;

import android.content.Context;

import com.quanovex.devframework.common.pojo.CommonResult;
import com.quanovex.devframework.httpclient.HttpResult;

/**
 * 描          述：MVP模式 带异步http请求的 Presenter
 */
public abstract class BaseHttpPresenter {

    protected Context context;

    /**
     * Subclasses drive the screen's dialogs through this view, which is kept exactly as passed in.
     */
    protected BasePresenterView view;

    public BaseHttpPresenter(Context context, BasePresenterView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A request tagged with httpTag ended successfully.
     */
    public abstract void httpSuccess(HttpTag<?> httpTag, HttpResult<CommonResult<?>> httpResult);

    /**
     * Identifies a request to its result.
     */
    public static class HttpTag<T> {
    }
}
