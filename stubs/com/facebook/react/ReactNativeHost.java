/*
 * Stand-in for React Native's ReactNativeHost: the app's description of its React instance.
 * getReactInstanceManager() builds the ReactInstanceManager from getPackages() on first use.
 * There is no JS bundle or developer server here, so getJSMainModuleName() and
 * getUseDeveloperSupport() are only declared.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Only the application and getPackages() build it; React Native's host also gives
 * getUseDeveloperSupport and getJSMainModuleName to its builder.
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract String getJSMainModuleName();

    protected abstract List<ReactPackage> getPackages();
}
