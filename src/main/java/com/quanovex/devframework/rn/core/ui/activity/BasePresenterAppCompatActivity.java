/*
 * Gives activities one shared implementation of the presenter view callbacks. The doing dialog is
 * opened and closed through SimpleProgressDialog's static methods, and errors appear as a short
 * toast rather than a dialog. The refresh and load-more callbacks do nothing, so a subclass must
 * override them if it needs that feedback.
 */
package com.quanovex.devframework.rn.core.ui.activity;

import com.quanovex.devframework.common.view.AppCompatActivity;
import com.quanovex.devframework.rn.core.ui.presenter.BasePresenterView;
import com.quanovex.devframework.rn.core.ui.utils.ToastUtils;
import com.quanovex.devframework.rn.core.ui.widget.dialog.SimpleProgressDialog;

/**
 * 描          述：MVP模式 Activity 实现类
 */

public abstract class BasePresenterAppCompatActivity extends AppCompatActivity implements BasePresenterView {

    @Override
    public void showDoingDialog(String message) {
        SimpleProgressDialog.startDialog(this, message);
    }

    @Override
    public void closeDoingDialog() {
        SimpleProgressDialog.stopProgressDialog();
    }

    @Override
    public void showErrorDialog(String message) {
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showRefreshLoadingDialog(String message) {

    }

    @Override
    public void closeRefreshLoadingDialog() {

    }

    @Override
    public void showLoadingMoreDialog(String message) {

    }

    @Override
    public void closeLoadingMoreDialog() {

    }
}
