/*
 * Stand-in for React Native's ReactApplicationContext: the one ReactContext of the React instance,
 * over the application context. It holds the native modules, listeners and current activity.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
