/*
 * Stand-in for React Native's ReactInstanceManager: the React instance. When built it creates the
 * one ReactApplicationContext, every package's native modules and view managers, and the
 * UIManagerModule ("UIManager") that creates views through those view managers. It attaches root
 * views (AppRegistry.runApplication goes to the ReactNativeJS log) and passes host resume/destroy,
 * activity results and new intents to the context.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> mPackages;
    private final ReactApplicationContext mReactContext;
    @SuppressWarnings("rawtypes")
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private final UIManagerModule mUIManager;

    /**
     * Builds the context and every module at once, unlike React Native, which creates the context
     * in the background after the manager is built and loads a JS bundle.
     */
    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mPackages = packages;
        mReactContext = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(mReactContext));
            mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
        }
        mUIManager = new UIManagerModule(mReactContext, mViewManagers);
        // React Native's core package puts the UI manager first.
        modules.add(0, mUIManager);
        mReactContext.registerNativeModules(modules);
    }

    public ReactContext getCurrentReactContext() {
        // Never null here; in React Native it is null until the context has been created in the
        // background.
        return mReactContext;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    /** The names JS uses for the view managers (requireNativeComponent). */
    public List<String> getViewManagerNames() {
        List<String> names = new ArrayList<>();
        for (ViewManager<?> viewManager : mViewManagers) {
            names.add(viewManager.getName());
        }
        return names;
    }

    /** Gives the root view its tag and runs its JS component with the root view's properties. */
    void attachRootView(ReactRootView rootView) {
        int rootTag = mUIManager.addRootView(rootView);
        rootView.setRootViewTag(rootTag);
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootTag);
        if (rootView.getAppProperties() != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(rootView.getAppProperties()));
        }
        mReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
    }

    /** Unmounts the root view's component: its views are dropped. */
    void detachRootView(ReactRootView rootView) {
        mUIManager.removeRootView(rootView.getRootViewTag());
    }

    public void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mReactContext.onNewIntent(activity, intent);
    }
}
