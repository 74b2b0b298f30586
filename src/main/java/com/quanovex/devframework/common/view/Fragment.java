/*
 * Base fragment that inflates its layout once and, while reuse is on (the default), returns the
 * same root view from later onCreateView calls. First creation runs onBindView, onInitView,
 * optional event bus registration and viewReuse, in that order. A reuse only detaches the cached
 * view from its old parent and calls viewReuse.
 */
package com.quanovex.devframework.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanovex.devframework.common.event.EventBus;

public abstract class Fragment extends androidx.fragment.app.Fragment {
    /**
     * 是否创建一次就重用
     */
    private boolean createOnce = true;
    /**
     * 是否注册了android事件总线
     */
    private boolean registerEventBus = false;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // With createOnce false, every call inflates a new root and reruns binding, setup and
        // registration.
        if (rootView != null && createOnce) {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            viewReuse();
            return rootView;
        }

        createView(inflater);
        return rootView;
    }

    /**
     * 创建视图
     */
    private void createView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout root's own layout params are not resolved
        // against the container.
        rootView = inflater.inflate(getLayoutResId(), null);
        /**
         * UI绑定（当使用butterKnife时，Bind需要在initView之前调用）
         */
        onBindView(rootView);

        /**
         * 初始化UI
         */
        onInitView();

        // The flag is read here, so it must be set before this point or inside onBindView or
        // onInitView to take effect.
        afterInit();
        viewReuse();
    }

    /**
     * 最后执行的方法，可添加一些通用处理代码
     */
    private void afterInit() {
        if (registerEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hook that runs after the first creation and after every reuse; empty by default.
     */
    protected void viewReuse() {

    }

    public abstract int getLayoutResId();

    public abstract void onBindView(View view);

    public abstract void onInitView();

    /**
     * 设置是否创建一次就重用
     */
    public final void setCreateOnce(boolean createOnce) {
        this.createOnce = createOnce;
    }

    /**
     * @param registerEventBus 是否注册事件总线
     * @Description 根据参数是否注册和反注册EventBus
     */
    public final void setRegisterEventBus(boolean registerEventBus) {
        this.registerEventBus = registerEventBus;
    }

    @Override
    public void onDestroy() {
        if (registerEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
