/*
 * Base activity for screens that host one React component: subclasses supply the component name
 * and a map of launch options. A custom delegate passes both to React Native and renders into a
 * gesture-handler root view. The options map is serialised to JSON and handed to the component as
 * a single string under launchOptions. New intents reach subclasses through delegateOnNewIntent,
 * because here the delegate receives them rather than the activity.
 */
package com.quanovex.devframework.rn.core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.HashMap;

public abstract class ReactLaunchActivity extends ReactActivity {

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();

                HashMap<String, Object> resultData = new HashMap<>();
                // A null map from the subclass is tolerated; the component then receives a
                // serialised empty map.
                HashMap<String, Object> data = ReactLaunchActivity.this.getLaunchOptions();
                if (null != data) resultData.putAll(data);

                bundle.putString("launchOptions", GsonUtils.toJson(resultData));
                return bundle;
            }

            @Override
            public boolean onNewIntent(Intent intent) {
                // The subclass hook runs before React Native handles the new intent.
                delegateOnNewIntent(intent);
                return super.onNewIntent(intent);
            }

            @Override
            public String getMainComponentName() {
                return getRegisterComponentName();
            }


            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ReactLaunchActivity.this);
            }
        };
    }

    /**
     * 在非activity为base类中只能重写delegateOnNewIntent方法进行处理
     * 对应activity的onNewIntent方法
     */
    public void delegateOnNewIntent(Intent intent) {

    }

    // 组件名由getRegisterComponentName提供
    @Override
    protected final String getMainComponentName() {
        return "";
    }


    protected abstract HashMap<String, Object> getLaunchOptions();

    protected abstract String getRegisterComponentName();

}
