/*
 * Stand-in for React Native's ReactActivityDelegate: what a ReactActivity does for React. On create
 * it makes the root view (createRootView) and starts getMainComponentName() in it with
 * getLaunchOptions(), as the activity's content; it passes resume, destroy, activity results and
 * new intents to the app's ReactInstanceManager.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    /**
     * There is no check for an app that is already loaded here; React Native throws
     * IllegalStateException when loadApp runs twice.
     */
    protected void loadApp(String appKey) {
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        mActivity.setContentView(mReactRootView);
    }

    protected void onResume() {
        // There is no hasInstance check here, unlike React Native; onNewIntent likewise always
        // gives true, where React Native gives false without an instance.
        getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /** Passes the intent to the React context's listeners; true: handled. */
    public boolean onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(mActivity, intent);
        return true;
    }
}
