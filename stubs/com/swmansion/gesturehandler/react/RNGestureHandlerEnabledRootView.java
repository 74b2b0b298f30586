/*
 * Stand-in for react-native-gesture-handler's RNGestureHandlerEnabledRootView: the root view with
 * gesture handling. There are no native touches from JS here, so it is a plain ReactRootView.
 */
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
