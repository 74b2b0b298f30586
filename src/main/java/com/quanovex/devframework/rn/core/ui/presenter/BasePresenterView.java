/*
 * Implemented by a screen and called by its presenter. Each show method has a matching close, and
 * the caller is expected to pair them.
 */
package com.quanovex.devframework.rn.core.ui.presenter;

/**
 * 描          述：MVP模式 View 基础接口
 * What a presenter may ask of its screen: a progress ("doing") dialog, an error message, and the
 * refresh / load-more indicators of list screens.
 */
public interface BasePresenterView {

    void showDoingDialog(String message);

    void closeDoingDialog();

    void showErrorDialog(String message);

    /**
     * Refresh and load-more have their own pairs, so the two indicators are controlled separately.
     */
    void showRefreshLoadingDialog(String message);

    void closeRefreshLoadingDialog();

    void showLoadingMoreDialog(String message);

    void closeLoadingMoreDialog();
}
